/*
 * Comparator with two modes. Mode 0 orders RectF values by their top edge, smallest first. Any
 * other mode orders strings: the pinned name comes first. Other strings compare by the part
 * starting at the last occurrence of a marker from StringLookup, ignoring case, and then by the
 * part before the marker.
 */
package app.editor;

import android.graphics.RectF;

import java.util.Comparator;

import app.media.Constants;
import sorting.SortDefaults;
import strings.StringLookup;

public final class SortComparator implements Comparator {
	public final int mode;

	public SortComparator(int mode) {
		this.mode = mode;
	}

	@Override
	public int compare(Object obj, Object other) {
		switch (mode) {
			case 0:
				RectF first = (RectF) obj;
				RectF second = (RectF) other;
				// Only top is compared, so rectangles on the same top edge compare equal.
				return Float.compare(first.top, second.top);
			default:
				String lhs = (String) obj;
				String rhs = (String) other;
				int result = 0;
				try {
					String pinned = SortDefaults.pinned;
					// The pinned name sorts before every other name
					if (!lhs.equals(pinned) || rhs.equals(pinned)) {
						// rhs alone is pinned, so lhs sorts after it.
						if (rhs.equals(pinned) && !lhs.equals(pinned)) {
							return 1;
						}
						// Both strings are pinned and compare equal.
						if (lhs.equals(pinned)) {
							return result;
						}
						// j and k run from the last marker to the end. A string without the marker
						// makes lastIndexOf return -1, substring throws, and the catch returns 0.
						String j = lhs.substring(lhs.lastIndexOf(StringLookup.resolve("", "")));
						String k = rhs.substring(rhs.lastIndexOf(StringLookup.resolve("", "")));
						if (!j.toLowerCase().equals(k.toLowerCase())) {
							return j.compareToIgnoreCase(k);
						}
						int l = j.compareTo(k);
						// Suffixes that differ only in case sort in reverse of their
						// case-sensitive order. A smaller lhs returns 1 here, a larger one falls
						// through to -1, and equal suffixes compare the parts before the marker.
						if (l <= 0) {
							if (l == 0) {
								return lhs.substring(0, lhs.lastIndexOf(StringLookup.resolve("", ""))).compareTo(rhs.substring(0, rhs.lastIndexOf(StringLookup.resolve("", ""))));
							}
							return 1;
						}
					}
					// This is reached when lhs alone is pinned, or when a case-only suffix
					// difference has lhs greater.
					result = -1;
				} catch (Exception e) {
					e.printStackTrace();
					StringLookup.resolve("", "");
					e.getMessage();
					int n = Constants.value;
				}
				return result;
		}
	}
}
