// Stand-in for EMF Compare 1.x's difference model (not served by a registry here).
package org.eclipse.emf.compare.diff.metamodel;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * The differences between two versions of a resource.
 */
public class DiffModel {
	private final EList<DiffElement> differences = new BasicEList<DiffElement>();

	/**
	 * @return the top-level differences
	 */
	public EList<DiffElement> getDifferences() {
		return differences;
	}
}
