// Stand-in for the GMF editor runtime's IElementType (it needs a running Eclipse).
package org.eclipse.gmf.runtime.emf.type.core;

/**
 * The kind of model element that a diagram tool creates or a view shows.
 */
public interface IElementType {
}
