// Stand-in for EMF Compare 1.x's difference model (not served by a registry here).
package org.eclipse.emf.compare.diff.metamodel;

/**
 * What a difference does to an element.
 */
public enum DifferenceKind {
	/** The element is added. */
	ADDITION,
	/** The element is removed. */
	DELETION,
	/** Any other change of the element. */
	CHANGE
}
