// Stand-in for the UML class-diagram editor's generated visual ID registry (it needs a running
// Eclipse). It knows the views that the project's code creates.
package org.eclipse.uml2.diagram.clazz.part;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Dependency;

/**
 * Tells which kind of view shows a model element in which container.
 */
public class UMLVisualIDRegistry {
	/** A Class node in the diagram. */
	public static final int CLASS_VISUAL_ID = 2001;
	/** A Collaboration node in the diagram. */
	public static final int COLLABORATION_VISUAL_ID = 2002;
	/** A Dependency link. */
	public static final int DEPENDENCY_VISUAL_ID = 4001;

	/**
	 * @return the visual ID of a node showing the element in the container, or -1 if none
	 */
	public static int getNodeVisualID(View container, EObject element) {
		// Here only Class and Collaboration directly in a Diagram get an ID; the generated
		// registry decides by the container's own visual ID and knows many more element kinds.
		if (container instanceof Diagram) {
			if (element instanceof org.eclipse.uml2.uml.Class) {
				return CLASS_VISUAL_ID;
			}
			if (element instanceof Collaboration) {
				return COLLABORATION_VISUAL_ID;
			}
		}
		return -1;
	}

	/**
	 * @return whether the container may hold a node of the visual ID
	 */
	public static boolean canCreateNode(View container, int visualID) {
		return container instanceof Diagram 
				&& (visualID == CLASS_VISUAL_ID || visualID == COLLABORATION_VISUAL_ID);
	}

	/**
	 * @return the view type of the visual ID
	 */
	public static String getType(int visualID) {
		return String.valueOf(visualID);
	}

	/**
	 * @return the visual ID of a link showing the element, or -1 if none
	 */
	public static int getLinkWithClassVisualID(EObject element) {
		return element instanceof Dependency ? DEPENDENCY_VISUAL_ID : -1;
	}
}
