/*
 * Scales dp by the system display density and rounds, e.g. 10 dp at density 2.75 gives round(27.5)
 * = 28 px.
 */
package com.welbelix.fusionsdk.util;

import android.content.res.Resources;

/**
 * Converts a size in the given unit to pixels with the display density.
 */
public enum PixValue {
	dip;

	public int valueOf(float value) {
		return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
	}
}
