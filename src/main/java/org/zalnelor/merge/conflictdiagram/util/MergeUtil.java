/*
 * Climbs the containment chain of the first object, itself included, and returns the first object
 * of the requested type that also contains the second at any depth, or null.
 */
package org.zalnelor.merge.conflictdiagram.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Helpers for placing merged elements.
 */
public class MergeUtil {
	/**
	 * Returns the nearest object of the given type that is the first object or contains it,
	 * and that contains the second object.
	 * @param first - The object whose containers are searched
	 * @param second - The object that the result must contain
	 * @param type - The type of the result
	 * @return T - The nearest common container, or null if there is none
	 */
	public static <T> T getNearestCommonContainer(EObject first, EObject second, Class<T> type) {
		for (EObject container = first; container != null; container = container.eContainer()) {
			// isAncestor also holds when container is second itself, so passing one object twice
			// returns it if it has the type.
			if (type.isInstance(container) && EcoreUtil.isAncestor(container, second)) {
				return type.cast(container);
			}
		}
		return null;
	}
}
