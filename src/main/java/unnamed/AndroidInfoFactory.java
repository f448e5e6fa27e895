/*
 * Static factories for window-insets animation objects and for accessibility collection info that
 * describes either a single-column list or a single-row grid. The row-based and column-based
 * factories are meant to be paired, so a container's CollectionInfo and its items'
 * CollectionItemInfo agree on the layout.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;

public abstract class AndroidInfoFactory {
	public static void noop() {}

	public static WindowInsetsAnimation.Bounds newBounds(
			Insets lowerBounds, Insets upperBounds) {
		return new WindowInsetsAnimation.Bounds(lowerBounds, upperBounds);
	}

	public static WindowInsetsAnimation newAnimation(
			int typeMask, Interpolator interpolator, long durationMillis) {
		return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
	}

	public static AccessibilityNodeInfo.CollectionInfo newCollectionInfo(int rowCount) {
		// The arguments are rows, columns and hierarchical, giving rowCount rows in one column and
		// a flat, non-hierarchical collection.
		return new AccessibilityNodeInfo.CollectionInfo(rowCount, 1, false);
	}

	public static AccessibilityNodeInfo.CollectionItemInfo newCollectionItemInfo(
			int rowIndex, boolean heading) {
		// Arguments are rowIndex, rowSpan, columnIndex, columnSpan, heading: each item sits alone
		// in column 0 and spans one cell.
		return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, heading);
	}

	public static AccessibilityNodeInfo.CollectionInfo newCollectionInfoColumns(int columnCount) {
		// Mirrors the row version with exactly one row and columnCount columns.
		return new AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
	}

	public static AccessibilityNodeInfo.CollectionItemInfo newCollectionItemInfoColumns(
			int columnIndex, boolean heading) {
		// The item is fixed at row 0 and placed at columnIndex, again spanning a single cell.
		return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, columnIndex, 1, heading);
	}
}
