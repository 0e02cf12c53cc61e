// Stand-in for the UML class-diagram editor's generated element types (it needs a running
// Eclipse).
package org.eclipse.uml2.diagram.clazz.providers;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.uml2.diagram.clazz.part.UMLVisualIDRegistry;

/**
 * The element types of the class diagram's views.
 */
public class UMLElementTypes {
	/** The type of a Dependency link. */
	public static final IElementType Dependency = new IElementType() {
	};

	/**
	 * @return the element type of the visual ID, or null if none
	 */
	public static IElementType getElementType(int visualID) {
		// Only the Dependency visual ID gives a type in this stub, while the generated class maps
		// every view's ID.
		return visualID == UMLVisualIDRegistry.DEPENDENCY_VISUAL_ID ? Dependency : null;
	}
}
