package com.android.riktamtech.spool.beans;

/**
 * A delivery address, as typed or as kept in the address book.
 */
public class AddressDetailsBean {

	public String FIRSTNAME;
	public String LASTNAME;
	public String ADDRESS1;
	public String ADDRESS2;
	public String TOWN_OR_CITY;
	public String COUNTY_OR_STATE;
	public String POSTCODE;
	public String COUNTRY;
}
