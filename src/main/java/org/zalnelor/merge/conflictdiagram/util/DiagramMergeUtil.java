package org.zalnelor.merge.conflictdiagram.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.compare.diff.metamodel.ComparisonResourceSnapshot;
import org.eclipse.emf.compare.diff.metamodel.DiffElement;
import org.eclipse.emf.compare.diff.metamodel.DifferenceKind;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;
import org.zalnelor.conflictreport.ConflictReport;
import org.zalnelor.conflictreport.ConflictReportFactory;
import org.zalnelor.conflictreport.DependentDiagramChange;
import org.zalnelor.core.diff.util.DiffUtil;

/**
 * Base class for diagram-specific merge helpers. It keeps an index from model elements to the
 * views that show them in the merged diagram.
 */
public abstract class DiagramMergeUtil {
	
	protected Map<EObject, EList<View>> viewElementMap;
	protected Resource mergedModelResource;
	protected Resource mergedDiagramResource;

	/**
	 * Initializes the map which couples model element instances with diagram element instances
	 * @param mergedModelResource 
	 * 			The resource that was already merged and that contains the model
	 * @param mergedDiagramResource 
	 * 			The resource containing the diagram, which is to be merged semi-automatically
	 */
	public void initViewElementMap(Resource mergedModelResource, Resource mergedDiagramResource) {
		// Runs only once per instance. Later calls keep the first resources and map, even when
		// different resources are passed.
		if (viewElementMap == null) {
			this.mergedModelResource = mergedModelResource;
			this.mergedDiagramResource = mergedDiagramResource;
			viewElementMap = new HashMap<EObject, EList<View>>();
			EList<EObject> diagramRoots = new BasicEList<EObject>();
			diagramRoots.addAll(mergedDiagramResource.getContents());
			TreeIterator<EObject> diagramIterator;
			for (EObject diagramElement : diagramRoots) {
				// eAllContents excludes the object it starts from, so each root is mapped
				// explicitly before its descendants.
				mapViewElement(diagramElement);
				diagramIterator = diagramElement.eAllContents();
				while (diagramIterator.hasNext()) {
					mapViewElement(diagramIterator.next());
				}
			}
		}
	}
	
	/**
	 * Views without a semantic element are skipped, and objects that are not views are ignored.
	 */
	private void mapViewElement(EObject diagramElement) {
		if (diagramElement instanceof View) {
			View viewElement = (View) diagramElement;
			EObject modelElement = viewElement.getElement();
			if (modelElement != null) {
				// Lists keep tree order, so get(0) is the first view met in a pre-order walk.
				if (viewElementMap.containsKey(modelElement)) {
					viewElementMap.get(modelElement).add(viewElement);
				} else {
					EList<View> viewElementList = new BasicEList<View>();
					viewElementList.add(viewElement);
					viewElementMap.put(modelElement, viewElementList);
				}
			}
		}
	}
	
	/**
	 * Returns the View elements on the diagram resulting from the merge process, that
	 * correspond to a specific model object.  This is null, if there is
	 * no view in the diagram corresponding to the model object given by the parameter
	 *   
	 * @param element - The model element for which the corresponding view(s) are to be found
	 * @return EList<View> - The set of view elements found for the given model element
	 */
	public EList<View> getCorrespondingView(EObject element) {
		return viewElementMap.get(element);
	}
	
	/**
	 * Creates shapes in the given diagram, that correspond to the newly introduced 
	 * collaboration in the model.  The position depends on the diagram elements corresponding
	 * to the elements involved in the conflict.
	 * @param leftTarget - The target of at least one dependency coming from the first 
	 * 						version.
	 * @param rightTarget - The target of at least one dependency coming from the second 
	 * 						version.
	 * @param conflictElement - The collaboration that is involved in the conflict and is
	 * 							introduced to the merged model
	 * @param leftDependencies - The dependencies that are introduced to the model by the first 
	 * 							version and are depending on the local collaboration
	 * @param rightDependencies - The dependencies that are introduced to the model by the second 
	 * 							version and are depending on the remote collaboration
	 */
	public abstract void createShapes(NamedElement leftTarget, NamedElement rightTarget, 
			Collaboration conflictElement, EList<Dependency> leftDependencies, 
			EList<Dependency> rightDependencies);
	
	public abstract void createShapes(Collaboration conflictElement);
	
	public abstract void updateShapes(Collaboration conflictElement);
	
	/**
	 * Goes through a set of diagram-model differences to annotate them to the respective
	 * model differences making up the dependency in the SemanticConflict report,
	 * so that dependencies of the diagram differences on the model differences could be
	 * checked.
	 * 
	 * @param conflictReport - The semantic conflict report that is to be annotated 
	 * 							with diagram-model dependencies
	 * @param diagramPosition - The position in the list of diagrams, where the as-of 
	 * 							now annotated one is located
	 */
	public void annotateDiagramDependencies(ConflictReport conflictReport, int diagramPosition) {
		// Clears earlier results first, so each call reflects only the given diagram position.
		conflictReport.getDiagramDependencies().clear();
		List<DiffElement> leftModelDifferences = conflictReport.getLeftVersion().getDiff().getDifferences();
		List<DiffElement> rightModelDifferences = conflictReport.getRightVersion().getDiff().getDifferences();
		DependentDiagramChange dependentDiagramChange;
		
		for (DiffElement leftModelDiff : leftModelDifferences) {
			// Each effective diff of a composite model diff is matched on its own and yields at
			// most one entry.
			for (DiffElement diff : DiffUtil.getEffectiveDiffElements(leftModelDiff)) {
				// Left model diffs are matched only against the left diagram at this position, and
				// right ones only against the right diagram.
				dependentDiagramChange = findDependencies(diff, 
						conflictReport.getLeftDiagrams().get(diagramPosition));
				if (dependentDiagramChange != null) {
					conflictReport.getDiagramDependencies().add(dependentDiagramChange);
				}
			}
		}
		for (DiffElement rightModelDiff : rightModelDifferences) {
			for (DiffElement diff : DiffUtil.getEffectiveDiffElements(rightModelDiff)) {
				dependentDiagramChange = findDependencies(diff, 
						conflictReport.getRightDiagrams().get(diagramPosition));
				if (dependentDiagramChange != null) {
					conflictReport.getDiagramDependencies().add(dependentDiagramChange);
				}
			}
		}
		
	}
	
	/**
	 * Goes through the differences of a diagram snapshot and checks, whether any of the  
	 * differences is dependent on the model difference passed as an input parameter.  
	 * If it is found to be dependent, it is connected to the DependentDiagramChange object
	 * that is created to represent the set of dependent diagram-model changes
	 * 
	 * @param modelChange - The model difference for which the dependencies are to be checked
	 * @param diagramResourceSnapshot - The snapshot holding the differences of the diagram
	 * @return DependentDiagramChange object containing the list of dependent diagram changes
	 */
	protected DependentDiagramChange findDependencies(DiffElement modelChange,
			ComparisonResourceSnapshot diagramResourceSnapshot) {
		DependentDiagramChange dependentDiagramChange = null;
		EObject leftElement;
		View viewElement;
		
		switch (modelChange.getKind()) {
		
		case ADDITION:
			for (DiffElement diff: diagramResourceSnapshot.getDiff().getDifferences()) {
				// Only diagram diffs of the same kind as the model change are considered.
				if (!diff.getKind().equals(DifferenceKind.ADDITION)) { continue; }
				leftElement = DiffUtil.getLeftElement(diff);
				if (leftElement instanceof View) {
					viewElement = (View) leftElement;
					// Matches on URI fragments rather than object identity. A view's element and a
					// model element from different resources therefore correspond when their
					// fragments within their resources are equal.
					if ((viewElement.getElement() != null && EcoreUtil.getURI(viewElement.getElement()).fragment().
							equals(EcoreUtil.getURI(DiffUtil.getLeftElement(modelChange)).fragment()))){
						dependentDiagramChange = init(dependentDiagramChange, modelChange);
						dependentDiagramChange.getDiagramChanges().add(diff);
					}
					// Also matches an added edge whose source view shows the model element. Both
					// tests run independently, so one diff can be added twice.
					if ((viewElement instanceof Edge) && (((Edge)viewElement).getSource() != null &&
							((Edge)viewElement).getSource().getElement() != null &&
							EcoreUtil.getURI(((Edge)viewElement).getSource().getElement()).fragment().
							equals(EcoreUtil.getURI(DiffUtil.getLeftElement(modelChange)).fragment()))) {
						dependentDiagramChange = init(dependentDiagramChange, modelChange);
						dependentDiagramChange.getDiagramChanges().add(diff);
					}
				}
			}
			break;
		
		case DELETION:
			for (DiffElement diff: diagramResourceSnapshot.getDiff().getDifferences()) {
				if (!diff.getKind().equals(DifferenceKind.DELETION)) { continue; }
				leftElement = DiffUtil.getLeftElement(diff);
				if (leftElement instanceof View) {
					viewElement = (View) leftElement;
					if (viewElement.getElement() != null && EcoreUtil.getURI(viewElement.getElement()).fragment().
							equals(EcoreUtil.getURI(DiffUtil.getLeftElement(modelChange)).fragment())) {
						dependentDiagramChange = init(dependentDiagramChange, modelChange);
						dependentDiagramChange.getDiagramChanges().add(diff);
					}
				}
			}
			break;
				
		// Other kinds of model change yield null.
		default:
			break;
		}
		
		return dependentDiagramChange;
	}

	/**
	 * Creates the result only on the first match and sets modelChange once. Later calls return the
	 * same object unchanged.
	 */
	protected DependentDiagramChange init(DependentDiagramChange dependentDiagramChange, 
			DiffElement modelChange) {
		if (dependentDiagramChange == null) {
			dependentDiagramChange = ConflictReportFactory.eINSTANCE.createDependentDiagramChange();
			dependentDiagramChange.setModelChange(modelChange);
		}		
		return dependentDiagramChange;
	}
	
	
}
