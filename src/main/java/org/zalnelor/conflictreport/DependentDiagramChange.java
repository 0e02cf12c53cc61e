/*
 * Pairs one model change with the diagram changes that depend on it: the model change is set
 * through the setter, and diagram changes are appended to the live list from getDiagramChanges,
 * which keeps their insertion order.
 */
package org.zalnelor.conflictreport;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.diff.metamodel.DiffElement;

/**
 * A model change together with the diagram changes that depend on it.
 */
public class DependentDiagramChange {
	private DiffElement modelChange;
	private final EList<DiffElement> diagramChanges = new BasicEList<DiffElement>();

	DependentDiagramChange() {
	}

	/**
	 * @return the model change
	 */
	public DiffElement getModelChange() {
		return modelChange;
	}

	/**
	 * @param modelChange - The model change
	 */
	public void setModelChange(DiffElement modelChange) {
		this.modelChange = modelChange;
	}

	/**
	 * @return the diagram changes that depend on the model change
	 */
	public EList<DiffElement> getDiagramChanges() {
		return diagramChanges;
	}
}
