/*
 * Keeps the app's data in one SQLite file with four tables: spools, the images of each spool, the
 * address book and the email book. Each get* method reads every matching row into a new list and
 * then assigns that list to a static field of MyApplication, so a screen calls the getter first
 * and reads the shared list after it. The write methods take the beans themselves; an id of 0 on a
 * spool or image means it has no row yet, and saving it fills the id in. Images point to their
 * spool only through a plain spool_id column, so deleteSpool removes both itself.
 */
package com.android.riktamtech.spool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.AddressDetailsBean;
import com.android.riktamtech.spool.beans.ImageDetailsBean;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;

import java.util.ArrayList;

/**
 * The app's SQLite database: spools, their images, the address book and the email book. The
 * get* methods load their rows into the shared lists of MyApplication.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	/**
	 * With this name and version, SQLiteOpenHelper runs onCreate the first time the file is
	 * opened, and onUpgrade only when the stored version is lower than this number.
	 */
	private static final String DATABASE_NAME = "spool.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns match the SpoolDetailsBean fields one to one; is_uploaded holds the text "TRUE"
		// or "FALSE" rather than a number, which the sort in getSpools depends on.
		db.execSQL("CREATE TABLE spools (spool_id INTEGER PRIMARY KEY AUTOINCREMENT, spool_name TEXT,"
				+ " image_type INTEGER, max_quantity INTEGER, album_type INTEGER, quantity INTEGER,"
				+ " spool_product_id INTEGER, product_id TEXT, is_uploaded TEXT)");
		// image_id grows with each insert, so ordering by it gives the order in which photos were
		// added.
		db.execSQL("CREATE TABLE images (image_id INTEGER PRIMARY KEY AUTOINCREMENT, spool_id INTEGER,"
				+ " image_name TEXT, image_path TEXT, image_quantity INTEGER)");
		db.execSQL("CREATE TABLE address_book (address_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " first_name TEXT, last_name TEXT, address1 TEXT, address2 TEXT, town_or_city TEXT,"
				+ " county_or_state TEXT, postcode TEXT, country TEXT)");
		// The UNIQUE email column is what lets createEmailBook add an address only once: a second
		// insert of the same text is dropped.
		db.execSQL("CREATE TABLE email_book (email_id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT UNIQUE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Loads all spools into MyApplication.SpoolDetailsArrayList, not yet uploaded ones first. */
	public void getSpools() {
		ArrayList<SpoolDetailsBean> spools = new ArrayList<SpoolDetailsBean>();
		// Sorting by the text is_uploaded puts "FALSE" before "TRUE", so spools not yet ordered
		// come first, each group in creation order by spool_id.
		Cursor c = getReadableDatabase().query("spools", null, null, null, null, null,
				"is_uploaded, spool_id");
		// The finally closes the cursor even when getColumnIndexOrThrow throws because a column is
		// missing.
		try {
			while (c.moveToNext()) {
				SpoolDetailsBean spool = new SpoolDetailsBean();
				spool.SPOOL_ID = c.getInt(c.getColumnIndexOrThrow("spool_id"));
				spool.SPOOL_NAME = c.getString(c.getColumnIndexOrThrow("spool_name"));
				spool.SPOOL_IMAGE_TYPE = c.getInt(c.getColumnIndexOrThrow("image_type"));
				spool.SPOOL_MAX_QUANTITY = c.getInt(c.getColumnIndexOrThrow("max_quantity"));
				spool.SPOOL_ALBUM_TYPE = c.getInt(c.getColumnIndexOrThrow("album_type"));
				spool.SPOOL_QUANTITY = c.getInt(c.getColumnIndexOrThrow("quantity"));
				spool.SPOOL_PRODUCT_ID = c.getInt(c.getColumnIndexOrThrow("spool_product_id"));
				spool.PRODUCT_ID = c.getString(c.getColumnIndexOrThrow("product_id"));
				spool.isUploaded = c.getString(c.getColumnIndexOrThrow("is_uploaded"));
				spools.add(spool);
			}
		} finally {
			c.close();
		}
		// The list is replaced rather than refilled, so code still holding the old list keeps
		// seeing the old rows until it reads the field again.
		MyApplication.SpoolDetailsArrayList = spools;
	}

	/** Stores a new spool (SPOOL_ID 0) or updates a stored one; returns its id. */
	public int createOrUpdateSpool(SpoolDetailsBean spool) {
		ContentValues values = new ContentValues();
		values.put("spool_name", spool.SPOOL_NAME);
		values.put("image_type", spool.SPOOL_IMAGE_TYPE);
		values.put("max_quantity", spool.SPOOL_MAX_QUANTITY);
		values.put("album_type", spool.SPOOL_ALBUM_TYPE);
		values.put("quantity", spool.SPOOL_QUANTITY);
		values.put("spool_product_id", spool.SPOOL_PRODUCT_ID);
		values.put("product_id", spool.PRODUCT_ID);
		values.put("is_uploaded", spool.isUploaded);
		SQLiteDatabase db = getWritableDatabase();
		// An update is tried only for a positive id; if no row has that id any more, update
		// returns 0 and the spool is inserted as a new row with a new id, so callers must keep the
		// returned value.
		if (spool.SPOOL_ID > 0 && db.update("spools", values, "spool_id = ?",
				new String[] { String.valueOf(spool.SPOOL_ID) }) > 0) {
			return spool.SPOOL_ID;
		}
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and the cast
		// keeps that -1.
		return (int) db.insert("spools", null, values);
	}

	/** Deletes a spool and its images. */
	public void deleteSpool(int spoolId) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = { String.valueOf(spoolId) };
		// The transaction makes both deletes take effect together or not at all, so a failure
		// leaves both tables as they were.
		db.beginTransaction();
		try {
			// The spool's images go first; nothing in the schema removes them when the spool row
			// goes.
			db.delete("images", "spool_id = ?", args);
			db.delete("spools", "spool_id = ?", args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** True when no stored spool has this name, so it may be used. */
	public boolean spoolName(String name) {
		// The name is compared with =, which in SQLite's default collation is exact and
		// case-sensitive, so "Trip" and "trip" count as different names.
		Cursor c = getReadableDatabase().query("spools", new String[] { "spool_id" },
				"spool_name = ?", new String[] { name }, null, null, null);
		try {
			return c.getCount() == 0;
		} finally {
			c.close();
		}
	}

	/** Makes a default spool name unique: "16 Dec 2026", else "16 Dec 2026 (1)", "(2)" ... */
	public String priorityData(String name) {
		String candidate = name;
		// Each pass asks spoolName about one candidate: with "Trip" and "Trip (1)" already stored,
		// it checks "Trip", then "Trip (1)", and returns "Trip (2)". The number is always added to
		// the base name, not to the last candidate.
		for (int i = 1; !spoolName(candidate); i++) {
			candidate = name + " (" + i + ")";
		}
		return candidate;
	}

	/** Loads the images of a spool into MyApplication.imageDetailsArrayList, in the order added. */
	public void getImages(int spoolId) {
		ArrayList<ImageDetailsBean> images = new ArrayList<ImageDetailsBean>();
		// Ordering by image_id returns the photos in the order they were inserted.
		Cursor c = getReadableDatabase().query("images", null, "spool_id = ?",
				new String[] { String.valueOf(spoolId) }, null, null, "image_id");
		try {
			while (c.moveToNext()) {
				ImageDetailsBean image = new ImageDetailsBean();
				image.IMAGE_ID = c.getInt(c.getColumnIndexOrThrow("image_id"));
				image.SPOOL_ID = c.getInt(c.getColumnIndexOrThrow("spool_id"));
				image.IMAGE_NAME = c.getString(c.getColumnIndexOrThrow("image_name"));
				image.IMAGE_PATH = c.getString(c.getColumnIndexOrThrow("image_path"));
				image.IMAGE_QUANTITY = c.getInt(c.getColumnIndexOrThrow("image_quantity"));
				images.add(image);
			}
		} finally {
			c.close();
		}
		MyApplication.imageDetailsArrayList = images;
	}

	/** Stores a new image (IMAGE_ID 0, which then gets its id) or updates a stored one. */
	public void insertOrUpdateImages(ImageDetailsBean image) {
		ContentValues values = new ContentValues();
		values.put("spool_id", image.SPOOL_ID);
		values.put("image_name", image.IMAGE_NAME);
		values.put("image_path", image.IMAGE_PATH);
		values.put("image_quantity", image.IMAGE_QUANTITY);
		SQLiteDatabase db = getWritableDatabase();
		// Same rule as for spools: an id that matches no row falls through to an insert.
		if (image.IMAGE_ID > 0 && db.update("images", values, "image_id = ?",
				new String[] { String.valueOf(image.IMAGE_ID) }) > 0) {
			return;
		}
		// The new id is written back into the bean, so saving the same bean again updates its row
		// instead of adding a second one; a failed insert leaves -1 there.
		image.IMAGE_ID = (int) db.insert("images", null, values);
	}

	public void deleteImage(int imageId) {
		getWritableDatabase().delete("images", "image_id = ?", new String[] { String.valueOf(imageId) });
	}

	/** File paths of a spool's images. */
	public ArrayList<String> getImagePaths(String spoolId) {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor c = getReadableDatabase().query("images", new String[] { "image_path" },
				"spool_id = ?", new String[] { spoolId }, null, null, "image_id");
		try {
			while (c.moveToNext()) {
				// Only image_path is selected, so it is column 0.
				paths.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return paths;
	}

	/** Loads the address book into MyApplication.addressDetailsArrayList. */
	public void getAddress() {
		ArrayList<AddressDetailsBean> addresses = new ArrayList<AddressDetailsBean>();
		// Rows come back in the order they were added.
		Cursor c = getReadableDatabase().query("address_book", null, null, null, null, null, "address_id");
		try {
			while (c.moveToNext()) {
				AddressDetailsBean address = new AddressDetailsBean();
				address.FIRSTNAME = c.getString(c.getColumnIndexOrThrow("first_name"));
				address.LASTNAME = c.getString(c.getColumnIndexOrThrow("last_name"));
				address.ADDRESS1 = c.getString(c.getColumnIndexOrThrow("address1"));
				address.ADDRESS2 = c.getString(c.getColumnIndexOrThrow("address2"));
				address.TOWN_OR_CITY = c.getString(c.getColumnIndexOrThrow("town_or_city"));
				address.COUNTY_OR_STATE = c.getString(c.getColumnIndexOrThrow("county_or_state"));
				address.POSTCODE = c.getString(c.getColumnIndexOrThrow("postcode"));
				address.COUNTRY = c.getString(c.getColumnIndexOrThrow("country"));
				addresses.add(address);
			}
		} finally {
			c.close();
		}
		MyApplication.addressDetailsArrayList = addresses;
	}

	/** Adds an address to the address book. */
	public void createAddressBook(AddressDetailsBean address) {
		ContentValues values = new ContentValues();
		values.put("first_name", address.FIRSTNAME);
		values.put("last_name", address.LASTNAME);
		values.put("address1", address.ADDRESS1);
		values.put("address2", address.ADDRESS2);
		values.put("town_or_city", address.TOWN_OR_CITY);
		values.put("county_or_state", address.COUNTY_OR_STATE);
		values.put("postcode", address.POSTCODE);
		values.put("country", address.COUNTRY);
		// Each call adds a new row; the same address saved twice is stored twice.
		getWritableDatabase().insert("address_book", null, values);
	}

	/** Loads the saved emails into MyApplication.emailsList. */
	public void getEmails() {
		ArrayList<String> emails = new ArrayList<String>();
		// Emails come back in the order their rows were created.
		Cursor c = getReadableDatabase().query("email_book", new String[] { "email" }, null, null,
				null, null, "email_id");
		try {
			while (c.moveToNext()) {
				emails.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		MyApplication.emailsList = emails;
	}

	/** Saves an email: emailId -1 adds it (once), another id changes that entry. */
	public void createEmailBook(int emailId, String email) {
		ContentValues values = new ContentValues();
		values.put("email", email);
		SQLiteDatabase db = getWritableDatabase();
		// -1 marks a new entry; with CONFLICT_IGNORE an email already in the table is skipped
		// instead of raising an error, so each address is kept once.
		if (emailId == -1) {
			db.insertWithOnConflict("email_book", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			// Any other value is taken as an existing email_id; if no row has that id, nothing
			// changes.
			db.update("email_book", values, "email_id = ?", new String[] { String.valueOf(emailId) });
		}
	}
}
