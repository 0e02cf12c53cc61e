// Stand-in for EMF Compare 1.x's difference model (not served by a registry here).
package org.eclipse.emf.compare.diff.metamodel;

/**
 * The saved result of comparing two versions of a resource.
 */
public class ComparisonResourceSnapshot {
	/**
	 * Always present here; in EMF Compare a snapshot's diff is unset until assigned.
	 */
	private final DiffModel diff = new DiffModel();

	/**
	 * @return the differences found
	 */
	public DiffModel getDiff() {
		return diff;
	}
}
