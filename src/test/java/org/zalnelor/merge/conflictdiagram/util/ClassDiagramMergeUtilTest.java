/*
 * Tests how ClassDiagramMergeUtil lays out a conflict collaboration among the classes it depends
 * on: where its node lands, which container receives it, which dependency edges it gets with which
 * ends, and which edges updateShapes hides. The fields give each test a fresh model, diagram and
 * collaboration. A test shows classes, creates dependencies, then calls init, which indexes the
 * views and so must follow them.
 */
package org.zalnelor.merge.conflictdiagram.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.Shape;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.diagram.clazz.part.UMLDiagramEditorPlugin;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.junit.Test;

public class ClassDiagramMergeUtilTest {
	/**
	 * Sets up the UML packages, resource factories and URI mappings so the UML metamodel can be
	 * loaded by URI.
	 */
	private final ResourceSet resourceSet = UMLResourcesUtil.init(new ResourceSetImpl());
	private final Model model = UMLFactory.eINSTANCE.createModel();
	private final Package pkg = model.createNestedPackage("P");
	private final Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
	private final Collaboration conflict = (Collaboration) pkg.createOwnedType("Conflict", 
			UMLPackage.Literals.COLLABORATION);
	private final ClassDiagramMergeUtil util = new ClassDiagramMergeUtil();

	private Shape show(View container, NamedElement element, int x, int y) {
		Shape shape = (Shape) ViewService.createNode(container, element, "Class", 
				UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
		((Bounds) shape.getLayoutConstraint()).setX(x);
		((Bounds) shape.getLayoutConstraint()).setY(y);
		return shape;
	}

	/**
	 * Places the model and diagram in resources first, since initViewElementMap takes resources.
	 */
	private void init() {
		resourceSet.createResource(URI.createURI("model.uml")).getContents().add(model);
		Resource diagramResource = new ResourceImpl();
		diagramResource.getContents().add(diagram);
		util.initViewElementMap(model.eResource(), diagramResource);
	}

	private static void assertAt(int x, int y, Bounds bounds) {
		assertEquals(x + "," + y, bounds.getX() + "," + bounds.getY());
	}

	/**
	 * A null target stands for a dependency whose target has no view.
	 */
	private static void assertEdge(Edge edge, Dependency dependency, View source, View target) {
		assertSame(dependency, edge.getElement());
		assertSame(source, edge.getSource());
		assertSame(target, edge.getTarget());
	}

	@Test
	public void placesConflictBetweenTwoTargets() {
		Class left = (Class) pkg.createOwnedType("A", UMLPackage.Literals.CLASS);
		Class right = (Class) pkg.createOwnedType("B", UMLPackage.Literals.CLASS);
		diagram.setElement(pkg);
		Shape leftShape = show(diagram, left, 0, 100);
		Shape rightShape = show(diagram, right, 200, 100);
		Dependency leftDependency = conflict.createDependency(left);
		Dependency rightDependency = conflict.createDependency(right);
		init();

		// The node becomes the third child, after the two class nodes, and the left dependency's
		// edge comes first.
		util.createShapes(left, right, conflict, ECollections.singletonEList(leftDependency), 
				ECollections.singletonEList(rightDependency));
		Shape conflictShape = (Shape) diagram.getChildren().get(2);
		assertSame(conflict, conflictShape.getElement());
		// The corners are 200 apart at y=100, so x is their midpoint 100 and y is 100 + 200 *
		// sqrt(3)/2, rounded, giving 273.
		assertAt(100, 273, (Bounds) conflictShape.getLayoutConstraint());
		assertEquals(2, diagram.getEdges().size());
		assertEdge((Edge) diagram.getEdges().get(0), leftDependency, conflictShape, leftShape);
		assertEdge((Edge) diagram.getEdges().get(1), rightDependency, conflictShape, rightShape);
	}

	@Test
	public void createsNothingWhereTheRegistryRefusesTheContainer() {
		// A and B are nested in class K, and A's node lies inside K's node; per the test name the
		// container chosen for the conflict is refused, and UMLVisualIDRegistry here takes nodes
		// only in a Diagram.
		Class owner = (Class) pkg.createOwnedType("K", UMLPackage.Literals.CLASS);
		Class left = (Class) owner.createNestedClassifier("A", UMLPackage.Literals.CLASS);
		Class right = (Class) owner.createNestedClassifier("B", UMLPackage.Literals.CLASS);
		show(show(diagram, owner, 0, 0), left, 0, 100);
		show(diagram, right, 200, 100);
		init();

		util.createShapes(left, right, conflict, ECollections.singletonEList(conflict.createDependency(left)), 
				ECollections.singletonEList(conflict.createDependency(right)));
		assertEquals(2, diagram.getChildren().size());
		assertEquals(0, diagram.getEdges().size());
	}

	@Test
	public void passesOnTargetsWithoutViews() {
		// H is never shown, so its dependency has no view at the target end.
		Class hidden = (Class) pkg.createOwnedType("H", UMLPackage.Literals.CLASS);
		Class left = (Class) pkg.createOwnedType("A", UMLPackage.Literals.CLASS);
		Class right = (Class) pkg.createOwnedType("B", UMLPackage.Literals.CLASS);
		diagram.setElement(pkg);
		show(diagram, left, 0, 100);
		Shape rightShape = show(diagram, right, 200, 100);
		// Created first, so its edge is edge 0 of the diagram.
		Dependency hiddenDependency = conflict.createDependency(hidden);
		conflict.createDependency(left);
		Dependency rightDependency = conflict.createDependency(right);
		init();

		// The first target has no view: the node is placed from the others' views.
		util.createShapes(conflict);
		Shape conflictShape = (Shape) diagram.getChildren().get(2);
		// Same point as for two views 200 apart at y=100: only A's and B's views count.
		assertAt(100, 273, (Bounds) conflictShape.getLayoutConstraint());
		// The dependency on H still gets an edge, with the new node as source and a null target.
		assertEdge((Edge) diagram.getEdges().get(0), hiddenDependency, conflictShape, null);

		// A second call adds another node as child 3; the first call's three edges keep indexes 0
		// to 2, so the new ones are 3 and 4.
		util.createShapes(hidden, right, conflict, ECollections.singletonEList(hiddenDependency), 
				ECollections.singletonEList(rightDependency));
		conflictShape = (Shape) diagram.getChildren().get(3);
		assertEdge((Edge) diagram.getEdges().get(3), hiddenDependency, conflictShape, null);
		assertEdge((Edge) diagram.getEdges().get(4), rightDependency, conflictShape, rightShape);
	}

	/**
	 * Targets in two packages: the node goes into the view of the model that holds both.
	 */
	private Dependency[] placeConflictAmongItsTargets() {
		// C lives in Q, and A and B in P, so only the model contains all three.
		Package other = model.createNestedPackage("Q");
		Class first = (Class) pkg.createOwnedType("A", UMLPackage.Literals.CLASS);
		Class middle = (Class) pkg.createOwnedType("B", UMLPackage.Literals.CLASS);
		Class last = (Class) other.createOwnedType("C", UMLPackage.Literals.CLASS);
		diagram.setElement(model);
		Shape firstShape = show(diagram, first, 0, 100);
		// B's node sits lower and between, yet the expected point equals that of A and C alone.
		show(diagram, middle, 100, 300);
		show(diagram, last, 200, 100);
		Dependency[] dependencies = {conflict.createDependency(first), 
				conflict.createDependency(middle), conflict.createDependency(last)};
		init();

		util.createShapes(conflict);
		Shape conflictShape = (Shape) diagram.getChildren().get(3);
		// createShapes also records the node and edges for getCorrespondingView.
		assertSame(conflictShape, util.getCorrespondingView(conflict).get(0));
		assertAt(100, 273, (Bounds) conflictShape.getLayoutConstraint());
		assertEquals(3, diagram.getEdges().size());
		Edge firstEdge = (Edge) diagram.getEdges().get(0);
		assertEdge(firstEdge, dependencies[0], conflictShape, firstShape);
		assertSame(firstEdge, util.getCorrespondingView(dependencies[0]).get(0));
		return dependencies;
	}

	@Test
	public void placesConflictFromItsOwnDependencies() {
		placeConflictAmongItsTargets();
	}

	@Test
	public void hidesOnlyDependenciesWithoutStereotype() {
		Dependency[] dependencies = placeConflictAmongItsTargets();
		// Builds a profile whose stereotype Settled extends the UML metaclass Dependency and
		// applies it to the model.
		Profile profile = UMLFactory.eINSTANCE.createProfile();
		profile.setName("Settlement");
		resourceSet.createResource(URI.createURI("settlement.profile.uml")).getContents().add(profile);
		Model metamodel = (Model) resourceSet.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), 
				true).getContents().get(0);
		Class metaclass = (Class) metamodel.getOwnedType("Dependency");
		profile.createMetaclassReference(metaclass);
		Stereotype settled = profile.createOwnedStereotype("Settled", false);
		settled.createExtension(metaclass, false);
		// define() creates the Ecore definition that applying the profile and stereotype relies
		// on, so it runs first.
		profile.define();
		model.applyProfile(profile);
		dependencies[1].applyStereotype(settled);

		// Only the middle dependency carries Settled, so its edge alone stays visible.
		util.updateShapes(conflict);
		assertFalse(util.getCorrespondingView(dependencies[0]).get(0).isVisible());
		assertTrue(util.getCorrespondingView(dependencies[1]).get(0).isVisible());
		assertFalse(util.getCorrespondingView(dependencies[2]).get(0).isVisible());
	}

	@Test
	public void placesNodeAtApexOfTwoViews() {
		// Each expected point fits the apex of an equilateral triangle below the two corners: x is
		// their midpoint and y their shared y plus distance * sqrt(3)/2, rounded. No init is
		// needed.
		Shape conflictShape = show(diagram, conflict, 0, 0);
		// Shapes contribute their corners, in either order.
		assertAt(100, 273, util.getCenterBounds(show(diagram, conflict, 0, 100), 
				show(diagram, conflict, 200, 100), conflictShape));
		// Corners 300 apart: x=150 and 100 + 259.8 rounds to 360. Next, 50 apart: midpoint 325
		// less the shift gives 225, and 100 + 43.3 gives 143.
		assertAt(150, 360, util.getCenterBounds(show(diagram, conflict, 300, 100), 
				show(diagram, conflict, 0, 100), conflictShape));
		// Views closer than 100 shift the node 100 to the left.
		assertAt(225, 143, util.getCenterBounds(show(diagram, conflict, 350, 100), 
				show(diagram, conflict, 300, 100), conflictShape));
		// An edge contributes the midpoint of its ends' corners.
		Edge edge = NotationFactory.eINSTANCE.createEdge();
		// Ends (0,0) and (100,50) give the midpoint (50,25); with (250,25) that is 200 apart, so
		// (150, 25 + 173) = (150, 198).
		edge.setSource(show(diagram, conflict, 0, 0));
		edge.setTarget(show(diagram, conflict, 100, 50));
		assertAt(150, 198, util.getCenterBounds(edge, show(diagram, conflict, 250, 25), 
				conflictShape));
	}
}
