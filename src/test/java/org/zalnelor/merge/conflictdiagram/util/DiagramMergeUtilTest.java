/*
 * Tests two ClassDiagramMergeUtil services. One is the index from model elements to the views
 * showing them. The other is annotateDiagramDependencies, which fills a ConflictReport's
 * dependency list from both versions' model snapshots and the diagram snapshots at one index.
 * Every element is a class owned by the model, and views are made with ViewService and no
 * preferences hint.
 */
package org.zalnelor.merge.conflictdiagram.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.eclipse.emf.compare.diff.metamodel.ComparisonResourceSnapshot;
import org.eclipse.emf.compare.diff.metamodel.DiffElement;
import org.eclipse.emf.compare.diff.metamodel.DiffGroup;
import org.eclipse.emf.compare.diff.metamodel.DifferenceKind;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.Test;
import org.zalnelor.conflictreport.ConflictReport;
import org.zalnelor.conflictreport.ConflictReportFactory;
import org.zalnelor.conflictreport.DependentDiagramChange;

public class DiagramMergeUtilTest {
	private final Model model = UMLFactory.eINSTANCE.createModel();
	private final Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
	private final ClassDiagramMergeUtil util = new ClassDiagramMergeUtil();

	/**
	 * Each call adds a new class, so type("Z") gives a class that no view shows.
	 */
	private NamedElement type(String name) {
		return model.createOwnedType(name, UMLPackage.Literals.CLASS);
	}

	private View show(View container, EObject element) {
		return ViewService.createNode(container, element, "Class", null);
	}

	/**
	 * Wraps a root in a plain resource, the form initViewElementMap takes.
	 */
	private static Resource resource(EObject root) {
		Resource resource = new ResourceImpl();
		resource.getContents().add(root);
		return resource;
	}

	@Test
	public void indexesViewsInTreeOrderOnce() {
		NamedElement shownTwice = type("A");
		View outer = show(diagram, type("K"));
		View second = show(diagram, shownTwice);
		// Created last but inside K's node, which precedes second in the diagram, so tree order
		// lists first before second.
		View first = show(outer, shownTwice);
		util.initViewElementMap(resource(model), resource(diagram));

		assertEquals(Arrays.asList(first, second), util.getCorrespondingView(shownTwice));
		// An element without views gives null, not an empty list.
		assertNull(util.getCorrespondingView(type("Z")));
		// Indexing two empty resources afterwards keeps the earlier entries, so the list still
		// holds both views.
		util.initViewElementMap(new ResourceImpl(), new ResourceImpl());
		assertEquals(2, util.getCorrespondingView(shownTwice).size());
	}

	/**
	 * Only the top-level differences are added; nested groups stay inside their DiffGroup.
	 */
	private static ComparisonResourceSnapshot snapshot(DiffElement... diffs) {
		ComparisonResourceSnapshot snapshot = new ComparisonResourceSnapshot();
		snapshot.getDiff().getDifferences().addAll(Arrays.asList(diffs));
		return snapshot;
	}

	private static void assertDependency(DependentDiagramChange change, DiffElement modelChange, 
			DiffElement... diagramChanges) {
		assertSame(modelChange, change.getModelChange());
		assertEquals(Arrays.asList(diagramChanges), change.getDiagramChanges());
	}

	@Test
	public void annotatesDiagramChangesOfAddedAndDeletedElements() {
		NamedElement added = type("Added");
		NamedElement grouped = type("Grouped");
		NamedElement changed = type("Changed");
		NamedElement deleted = type("Deleted");
		DiffElement addition = new DiffElement(DifferenceKind.ADDITION, added, null);
		DiffElement groupedAddition = new DiffElement(DifferenceKind.ADDITION, grouped, null);
		// Two levels of grouping: the expected dependency names the inner ADDITION, the leaf that
		// DiffUtil.getEffectiveDiffElements yields, not either group.
		DiffGroup innerGroup = new DiffGroup();
		innerGroup.getSubDiffElements().add(groupedAddition);
		DiffGroup group = new DiffGroup();
		group.getSubDiffElements().add(innerGroup);
		// A deletion carries the element only on the right, which DiffUtil.getLeftElement reads
		// for DELETION.
		DiffElement deletion = new DiffElement(DifferenceKind.DELETION, null, deleted);
		View addedShape = show(diagram, added);
		DiffElement shapeAdded = new DiffElement(DifferenceKind.ADDITION, addedShape, null);
		// An added edge that starts from the added element's view depends on it too.
		Edge edge = NotationFactory.eINSTANCE.createEdge();
		edge.setSource(addedShape);
		DiffElement edgeAdded = new DiffElement(DifferenceKind.ADDITION, edge, null);
		DiffElement groupedShapeAdded = new DiffElement(DifferenceKind.ADDITION, 
				show(diagram, grouped), null);
		DiffElement shapeDeleted = new DiffElement(DifferenceKind.DELETION, null, 
				show(diagram, deleted));

		ConflictReport report = ConflictReportFactory.eINSTANCE.createConflictReport();
		// The CHANGE of Changed has a shape addition at diagram index 1, yet with only three
		// dependencies expected it yields none.
		report.setLeftVersion(snapshot(addition, group, 
				new DiffElement(DifferenceKind.CHANGE, changed, changed)));
		report.setRightVersion(snapshot(deletion));
		// Index 0 holds empty snapshots on both sides and index 1 the diagram changes, so the
		// index argument picks which pair is read.
		report.getLeftDiagrams().addAll(Arrays.asList(snapshot(), snapshot(shapeAdded, 
				groupedShapeAdded, new DiffElement(DifferenceKind.ADDITION, show(diagram, changed), null), 
				edgeAdded)));
		report.getRightDiagrams().addAll(Arrays.asList(snapshot(), snapshot(shapeDeleted)));

		util.annotateDiagramDependencies(report, 1);
		assertEquals(3, report.getDiagramDependencies().size());
		// The expected order is the left version's changes, then the right's, with diagram changes
		// in snapshot order.
		assertDependency(report.getDiagramDependencies().get(0), addition, shapeAdded, edgeAdded);
		assertDependency(report.getDiagramDependencies().get(1), groupedAddition, groupedShapeAdded);
		assertDependency(report.getDiagramDependencies().get(2), deletion, shapeDeleted);

		// Annotating the empty pair leaves no dependencies, so each call replaces the earlier
		// result instead of adding to it.
		util.annotateDiagramDependencies(report, 0);
		assertEquals(0, report.getDiagramDependencies().size());
	}
}
