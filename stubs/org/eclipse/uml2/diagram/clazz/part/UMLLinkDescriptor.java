// Stand-in for the UML class-diagram editor's generated link descriptor (it needs a running
// Eclipse).
package org.eclipse.uml2.diagram.clazz.part;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Describes a link between two model elements that has no model element of its own.
 */
public class UMLLinkDescriptor {
	private final IElementType elementType;

	/**
	 * @param source - The element at the link's source
	 * @param destination - The element at the link's target
	 * @param elementType - The kind of the link
	 * @param linkVisualID - The visual ID of the link
	 */
	public UMLLinkDescriptor(EObject source, EObject destination, IElementType elementType, 
			int linkVisualID) {
		// Source, destination and linkVisualID are dropped here; the generated descriptor keeps
		// source and destination for its getters.
		this.elementType = elementType;
	}

	/**
	 * @return an adapter to the link's element type; it adapts to no EObject
	 */
	public IAdaptable getSemanticAdapter() {
		return new IAdaptable() {
			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return adapter.isInstance(elementType) ? adapter.cast(elementType) : null;
			}
		};
	}
}
