package com.quavenor.and.social.share.fscheckin;

/**
 * One venue from a nearby search.
 */
public class FsqVenue {
	public String id;
	public String name;
	public String address;
	/** The result group it came in, e.g. "trending" or "nearby". */
	public String type;
	/** People checked in there now. */
	public int herenow;
	/** Distance from the searched point in metres. */
	public double distance;
}
