/*
 * Runs the ClassDiagramMergeUtil calls in the order they need. It builds a package with two
 * classes and a Conflict collaboration that depends on both, and gives the classes nodes in a
 * diagram of that package. It then puts model and diagram into resources, indexes the views, and
 * creates and updates the collaboration's shapes. Finally it reads the result back through
 * getCorrespondingView and prints the new node's position and each dependency edge's ends and
 * visibility.
 */
package org.zalnelor.merge.conflictdiagram.example;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.diagram.clazz.part.UMLDiagramEditorPlugin;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.zalnelor.merge.conflictdiagram.util.ClassDiagramMergeUtil;

/**
 * Lays out a conflict collaboration that depends on two classes in a merged class diagram.
 */
public class ConflictLayoutExample {
	/**
	 * Builds the model and diagram, places the conflict and prints the result.
	 */
	public static void main(String[] args) {
		Model model = UMLFactory.eINSTANCE.createModel();
		Package pkg = model.createNestedPackage("shop");
		NamedElement order = pkg.createOwnedType("Order", UMLPackage.Literals.CLASS);
		NamedElement invoice = pkg.createOwnedType("Invoice", UMLPackage.Literals.CLASS);
		Collaboration conflict = (Collaboration) pkg.createOwnedType("Conflict", 
				UMLPackage.Literals.COLLABORATION);
		conflict.createDependency(order);
		conflict.createDependency(invoice);

		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		// The diagram shows the package that owns both classes and the collaboration.
		diagram.setElement(pkg);
		show(diagram, order, 40, 200);
		show(diagram, invoice, 340, 220);

		Resource modelResource = new ResourceImpl();
		modelResource.getContents().add(model);
		Resource diagramResource = new ResourceImpl();
		diagramResource.getContents().add(diagram);
		ClassDiagramMergeUtil util = new ClassDiagramMergeUtil();
		// Indexes the views that exist now, so it comes after the show calls and after both roots
		// are in resources.
		util.initViewElementMap(modelResource, diagramResource);
		util.createShapes(conflict);
		util.updateShapes(conflict);

		// getCorrespondingView gives null for an element with no recorded view, so this line
		// throws if createShapes made no node for the collaboration.
		Bounds bounds = (Bounds) ((Node) util.getCorrespondingView(conflict).get(0)).getLayoutConstraint();
		System.out.println("Conflict node at (" + bounds.getX() + ", " + bounds.getY() + ")");
		for (Dependency dependency : conflict.getClientDependencies()) {
			Edge edge = (Edge) util.getCorrespondingView(dependency).get(0);
			System.out.println("Edge " + name(edge.getSource()) + " -> " + name(edge.getTarget()) 
					+ ", visible: " + edge.isVisible());
		}
	}

	/**
	 * The casts assume createNode gives the node a Bounds layout constraint.
	 */
	private static void show(View container, NamedElement element, int x, int y) {
		Node node = ViewService.createNode(container, element, "Class", 
				UMLDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
		((Bounds) node.getLayoutConstraint()).setX(x);
		((Bounds) node.getLayoutConstraint()).setY(y);
	}

	/**
	 * An edge end with no view is null, and this would then throw.
	 */
	private static String name(View view) {
		return ((NamedElement) view.getElement()).getName();
	}
}
