// Stand-in for EMF Compare 1.x's difference model (not served by a registry here).
package org.eclipse.emf.compare.diff.metamodel;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A difference that groups other differences.
 */
public class DiffGroup extends DiffElement {
	private final EList<DiffElement> subDiffElements = new BasicEList<DiffElement>();

	/**
	 * Creates an empty group.
	 */
	public DiffGroup() {
		super(DifferenceKind.CHANGE, null, null);
	}

	/**
	 * @return the grouped differences
	 */
	public EList<DiffElement> getSubDiffElements() {
		return subDiffElements;
	}
}
