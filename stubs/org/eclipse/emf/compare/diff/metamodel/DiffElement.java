// Stand-in for EMF Compare 1.x's difference model (not served by a registry here).
package org.eclipse.emf.compare.diff.metamodel;

import org.eclipse.emf.ecore.EObject;

/**
 * One difference between the left and the right version of a model.
 */
public class DiffElement {
	private final DifferenceKind kind;
	private final EObject leftElement;
	private final EObject rightElement;

	/**
	 * @param kind - What the difference does
	 * @param leftElement - The element it concerns in the left version, or null
	 * @param rightElement - The element it concerns in the right version, or null
	 */
	public DiffElement(DifferenceKind kind, EObject leftElement, EObject rightElement) {
		this.kind = kind;
		this.leftElement = leftElement;
		this.rightElement = rightElement;
	}

	/**
	 * @return what the difference does
	 */
	public DifferenceKind getKind() {
		return kind;
	}

	/**
	 * @return the element it concerns in the left version, or null
	 */
	public EObject getLeftElement() {
		return leftElement;
	}

	/**
	 * @return the element it concerns in the right version, or null
	 */
	public EObject getRightElement() {
		return rightElement;
	}
}
