package com.android.riktamtech.spool.beans;

/**
 * One photo of a spool as stored in the images table, or one photo of the device in the picker.
 */
public class ImageDetailsBean {

	/** Row id; 0 until the image is first stored. */
	public int IMAGE_ID;
	public int SPOOL_ID;
	public String IMAGE_NAME;
	public String IMAGE_PATH;
	/** Number of copies to print. */
	public int IMAGE_QUANTITY;
	/** Media store id of the photo the copy was made from. */
	public int THUMBNAIL_ORIGIN_ID;
	/** Ticked in the picker; not stored. */
	public boolean THUMBNAILSELECTION;
}
