/*
 * Holds what a conflict analysis collects for two versions of a model: one comparison snapshot per
 * version's model, a list of per-diagram snapshots per side, and the model changes paired with the
 * diagram changes that depend on them. The two model snapshots are replaced through setters. The
 * three lists are created once and handed out live by their getters, so callers fill and clear
 * them in place.
 */
package org.zalnelor.conflictreport;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.diff.metamodel.ComparisonResourceSnapshot;

/**
 * Report of a semantic conflict between two versions of a model: the model comparison of each
 * version, one comparison per diagram on each side, and the diagram changes that depend on model
 * changes.
 */
public class ConflictReport {
	private ComparisonResourceSnapshot leftVersion;
	private ComparisonResourceSnapshot rightVersion;
	/**
	 * Paired by index with rightDiagrams: position i of both lists describes the same diagram, so
	 * entries go into both in the same order.
	 */
	private final EList<ComparisonResourceSnapshot> leftDiagrams = 
			new BasicEList<ComparisonResourceSnapshot>();
	private final EList<ComparisonResourceSnapshot> rightDiagrams = 
			new BasicEList<ComparisonResourceSnapshot>();
	private final EList<DependentDiagramChange> diagramDependencies = 
			new BasicEList<DependentDiagramChange>();

	/**
	 * Package-private, so code elsewhere gets reports only from ConflictReportFactory.
	 */
	ConflictReport() {
	}

	/**
	 * @return the model comparison of the first version
	 */
	public ComparisonResourceSnapshot getLeftVersion() {
		return leftVersion;
	}

	/**
	 * @param leftVersion - The model comparison of the first version
	 */
	public void setLeftVersion(ComparisonResourceSnapshot leftVersion) {
		this.leftVersion = leftVersion;
	}

	/**
	 * @return the model comparison of the second version
	 */
	public ComparisonResourceSnapshot getRightVersion() {
		return rightVersion;
	}

	/**
	 * @param rightVersion - The model comparison of the second version
	 */
	public void setRightVersion(ComparisonResourceSnapshot rightVersion) {
		this.rightVersion = rightVersion;
	}

	/**
	 * @return the diagram comparisons of the first version, at the same positions as the second's
	 */
	public EList<ComparisonResourceSnapshot> getLeftDiagrams() {
		return leftDiagrams;
	}

	/**
	 * @return the diagram comparisons of the second version, at the same positions as the first's
	 */
	public EList<ComparisonResourceSnapshot> getRightDiagrams() {
		return rightDiagrams;
	}

	/**
	 * @return the diagram changes found to depend on model changes
	 */
	public EList<DependentDiagramChange> getDiagramDependencies() {
		return diagramDependencies;
	}
}
