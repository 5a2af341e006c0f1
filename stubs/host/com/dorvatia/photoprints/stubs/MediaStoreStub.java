/*
 * Stand-in for the device's media store, for runs and tests under Robolectric, which has no media
 * provider. It serves MediaStore.Images.Media.EXTERNAL_CONTENT_URI (authority "media") from rows
 * kept in an in-memory SQLite table, so the selection, arguments and sort order that the screens
 * pass run as SQL, as they would on a device. Rows point at real image files on disk.
 */
package com.dorvatia.photoprints.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class MediaStoreStub extends ContentProvider {

	static final String TABLE = "images";

	private SQLiteDatabase db;

	/** Registers a fresh, empty provider for the "media" authority in the running Robolectric environment. */
	public static MediaStoreStub install() {
		return Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MediaStore.Images.Media.DATA + " TEXT, " + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
				+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " TEXT, " + MediaStore.Images.Media.DATE_ADDED + " INTEGER, "
				+ MediaStore.Images.Media.DATE_TAKEN + " INTEGER)");
		return true;
	}

	/** Adds one image file to an album (bucket); dateTaken is in milliseconds. Returns the new row's id. */
	public long addImage(File file, String album, long dateTaken) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		return ContentUris.parseId(insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
	}

	/** Adds every .jpg/.jpeg/.png file of a folder as an album named after the folder, dated by the files' times. */
	public void addFolder(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
				addImage(file, folder.getName(), file.lastModified());
			}
		}
	}

	/** Writes a real JPEG of the given size, one solid colour picked from the file name. */
	public static File writeJpeg(File file, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((file.getName().hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		file.getParentFile().mkdirs();
		if (!ImageIO.write(image, "jpg", file)) {
			throw new IOException("no JPEG writer");
		}
		return file;
	}

	/** Restricts a query to one row when the URI names an id (content://media/external/images/media/ID). */
	private String where(Uri uri, String selection) {
		String id = uri.getLastPathSegment();
		if (id == null || !id.matches("\\d+")) {
			return selection;
		}
		String byId = MediaStore.Images.Media._ID + " = " + Long.parseLong(id);
		return selection == null ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE);
		Cursor cursor = builder.query(db, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(TABLE, values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE, where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
