/*
 * Orders spool beans by their isUploaded field, using that field's own compareTo, for sorting
 * spool lists.
 */
package com.android.riktamtech.spool.ui;

import com.android.riktamtech.spool.beans.SpoolDetailsBean;

import java.util.Comparator;

class ColorComparator implements Comparator<SpoolDetailsBean>{

	@Override
	public int compare(SpoolDetailsBean c1, SpoolDetailsBean c2) {
		// Throws if either value is null.
		return(c1.isUploaded.compareTo(c2.isUploaded));
	}
}
