// Stand-in for the GMF editor runtime's ViewService, which needs a running Eclipse and its
// registered view providers. It makes the notation views directly.
package org.eclipse.gmf.runtime.diagram.core.services;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.ShapeImpl;

/**
 * Creates the views of a diagram.
 */
public class ViewService {
	private static final ViewService INSTANCE = new ViewService();

	/**
	 * @return the shared instance
	 */
	public static ViewService getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates a Shape with a Bounds layout constraint as a child of the container.
	 * @param container - The view that holds the new node
	 * @param element - The model element that the node shows
	 * @param type - The view type
	 * @param hint - The preference store of the defaults
	 * @return the new node
	 */
	public static Node createNode(View container, EObject element, String type, PreferencesHint hint) {
		// Always builds a Shape with a Bounds constraint and ignores hint; GMF's ViewService asks
		// its registered view providers instead, which pick the view kind and may yield null.
		ShapeImpl shape = new ShapeImpl();
		shape.setType(type);
		shape.setElement(element);
		shape.createLayoutConstraint(NotationPackage.Literals.BOUNDS);
		container.insertChild(shape);
		return shape;
	}

	/**
	 * Creates an Edge in the diagram of the container view.
	 * @param semanticAdapter - Adapts to the EObject that the edge shows, if any
	 * @param containerView - A view of the diagram that gets the edge
	 * @param semanticHint - The view type
	 * @param index - The position among the diagram's edges; -1 appends
	 * @param persisted - Whether the edge is saved with the diagram
	 * @param hint - The preference store of the defaults
	 * @return the new edge
	 */
	public Edge createEdge(IAdaptable semanticAdapter, View containerView, String semanticHint, 
			int index, boolean persisted, PreferencesHint hint) {
		// Also made directly, unlike GMF, whose providers may refuse and give null.
		Edge edge = NotationFactory.eINSTANCE.createEdge();
		edge.setType(semanticHint);
		edge.setElement(semanticAdapter.getAdapter(EObject.class));
		Diagram diagram = containerView.getDiagram();
		if (index == -1) {
			diagram.insertEdge(edge, persisted);
		} else {
			diagram.insertEdgeAt(edge, index);
		}
		return edge;
	}
}
