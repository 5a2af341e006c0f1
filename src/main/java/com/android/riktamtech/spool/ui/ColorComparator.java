package com.android.riktamtech.spool.ui;

import com.android.riktamtech.spool.beans.SpoolDetailsBean;

import java.util.Comparator;

/**
 * Orders beans by isUploaded compared as strings.
 */
class ColorComparator implements Comparator<SpoolDetailsBean>{

	@Override
	public int compare(SpoolDetailsBean c1, SpoolDetailsBean c2) {
		// Throws if either value is null or not a String.
		String d1=(String)c1.isUploaded;
		String d2=(String)c2.isUploaded;
		return(d1.compareTo(d2));
	}
}
