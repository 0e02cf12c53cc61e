// Stand-in for GMF notation's Shape, which the served notation release predates.
package org.eclipse.gmf.runtime.notation;

/**
 * A node drawn as a shape; its layout constraint gives its position.
 */
public interface Shape extends Node {
}
