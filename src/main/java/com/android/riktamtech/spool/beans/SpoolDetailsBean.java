package com.android.riktamtech.spool.beans;

/**
 * One spool (a set of prints of one size) as stored in the spools table.
 */
public class SpoolDetailsBean {

	/** Row id; 0 until the spool is first stored. */
	public int SPOOL_ID;
	public String SPOOL_NAME;
	/** Print size, as AppStorage.imageCategory. */
	public int SPOOL_IMAGE_TYPE;
	/** 1, 2 or 3 for 6, 12 or 24 photos. */
	public int SPOOL_MAX_QUANTITY;
	/** 1 gloss, 2 matt. */
	public int SPOOL_ALBUM_TYPE;
	/** Number of prints (sum of the image quantities). */
	public int SPOOL_QUANTITY;
	/** Price code, e.g. 311. */
	public int SPOOL_PRODUCT_ID;
	/** Unique id of the spool, names its zip on the server. */
	public String PRODUCT_ID;
	/** "TRUE" once ordered, else "FALSE". */
	public String isUploaded = "FALSE";
	/** Ticked in STEP 3; not stored. */
	public boolean isSelected;
}
