/*
 * Two static helpers over EMF Compare differences. One flattens nested DiffGroup objects into the
 * leaf differences they hold. The other picks the model object a difference concerns, taking it
 * from the right side for a deletion because a deleted element has no left counterpart.
 */
package org.zalnelor.core.diff.util;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.diff.metamodel.DiffElement;
import org.eclipse.emf.compare.diff.metamodel.DiffGroup;
import org.eclipse.emf.compare.diff.metamodel.DifferenceKind;
import org.eclipse.emf.ecore.EObject;

/**
 * Helpers for reading model differences.
 */
public class DiffUtil {
	/**
	 * Returns the differences that carry a change: the sub-differences of a group, recursively,
	 * and any other difference itself.
	 * @param diff - The difference to unfold
	 * @return EList<DiffElement> - The differences that carry a change
	 */
	public static EList<DiffElement> getEffectiveDiffElements(DiffElement diff) {
		// A new list per call; each subgroup's leaves are appended in order, so a group holding a
		// group holding X yields [X] and an empty group yields an empty list.
		EList<DiffElement> effectiveDiffs = new BasicEList<DiffElement>();
		if (diff instanceof DiffGroup) {
			for (DiffElement subDiff : ((DiffGroup) diff).getSubDiffElements()) {
				effectiveDiffs.addAll(getEffectiveDiffElements(subDiff));
			}
		} else {
			effectiveDiffs.add(diff);
		}
		return effectiveDiffs;
	}

	/**
	 * Returns the object a difference is about: the added element for an addition, the removed
	 * element for a deletion, and the left-side element for any other change.
	 * @param diff - The difference
	 * @return EObject - The object the difference is about
	 */
	public static EObject getLeftElement(DiffElement diff) {
		if (diff.getKind() == DifferenceKind.DELETION) {
			return diff.getRightElement();
		}
		return diff.getLeftElement();
	}
}
