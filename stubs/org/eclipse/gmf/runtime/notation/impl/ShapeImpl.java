// Stand-in for GMF notation's ShapeImpl, which the served notation release predates.
package org.eclipse.gmf.runtime.notation.impl;

import org.eclipse.gmf.runtime.notation.Shape;

/**
 * A Shape built on the served notation model's NodeImpl.
 */
public class ShapeImpl extends NodeImpl implements Shape {
}
