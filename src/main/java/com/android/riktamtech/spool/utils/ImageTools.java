/*
 * Loads photos from disk at a reduced size, turns them upright from their EXIF orientation, fits,
 * letterboxes or crops them into boxes, grades their resolution against print-size codes and
 * writes JPEG copies into the app cache. The central path is decodeFile: a bounds-only read picks
 * a subsampling factor, then the pixels are decoded, rotated and scaled to fit; the path-based
 * resize and both save methods go through it. Grading and shape checks read the size from a full
 * decode, or from EXIF tags with a bounds-only fallback. The only state kept between calls is the
 * lazily built decode options object.
 */
package com.android.riktamtech.spool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Debug;
import android.util.Log;

import com.android.riktamtech.spool.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class ImageTools
{
	private static final String TAG  = "ImageTools";
	                                  
	public static final int           GLOSSALBUM                       = 1;
	public static final int           MATTALBUM                        = 2;
	
	/**
	 * Print-size codes taken as size or category by the grading, shape and save methods; SIZE4X4
	 * and SIZE6X6 count as square prints, the other codes as oblong ones.
	 */
	public static final int           SIZE4X4                          = 1;
	public static final int           SIZE6X4                          = 2;
	public static final int           SIZE5X7                          = 3;
	public static final int           SIZE6X6                          = 4;
	public static final int           SIZE6X8                          = 5;
	
	public static final int           PRINTS6                          = 1;
	public static final int           PRINTS12                         = 2;
	public static final int           PRINTS24                         = 3;
	
	/**
	 * Built on first use by getDefaultBitmapOptions and then shared by every caller of it.
	 */
	private static BitmapFactory.Options   options                           	= null;


	/**
	 * Decodes the file already fitted to width x height, then centres it on a canvas of exactly
	 * that size.
	 */
	public static Bitmap resizeBitmapToSize(String imagePath, int width, int height)
	{
		Bitmap bitmap = decodeFile(imagePath, width, height);
		return resizeBitmapToSize(bitmap, width, height);
	}

	/**
	 * Decodes into a 1280x1024 bound first, whatever size is asked for, and only then letterboxes
	 * the result to width x height.
	 */
	public static Bitmap resizeBitmapToSize(Context context, String imagePath, int width, int height)
	{
		Bitmap bitmap = decodeFile(imagePath, 1280, 1024);
		return resizeBitmapToSize(bitmap, width, height);
	}

	/**
	 * Scales uniformly by the smaller ratio so the whole image fits and one side matches the box;
	 * e.g. 2000x1000 into 500x500 takes min(0.25, 0.5) = 0.25 and gives 500x250. The new sizes are
	 * truncated to int.
	 */
	public static Bitmap resizeBitmapToFit(Bitmap bm, int newWidth, int newHeight)
	{
		if (bm == null)
		{
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		float scale = Math.min(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) (width * scale), (int) (height * scale), false);
		return resizedBitmap;
	}

	public static Bitmap resizeBitmapToSize(Bitmap bitmap, int width, int height)
	{
		// Background 0 is fully transparent in ARGB, so the padding around the image stays clear.
		return resizeBitmapToSize(bitmap, width, height, 0);
	}

	/**
	 * The fitted image is drawn centred on a new ARGB_8888 bitmap of exactly width x height,
	 * filled first with backgroundColor; e.g. 500x250 in 500x500 is drawn at (0, 125).
	 */
	public static Bitmap resizeBitmapToSize(Bitmap bitmap, int width, int height, int backgroundColor)
	{
		if (bitmap == null)
		{
			return null;
		}
		bitmap = resizeBitmapToFit(bitmap, width, height);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(backgroundColor);
		canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, null);
		return bmp;
	}

	/**
	 * Scales to the target width only, keeps a vertically centred strip at most newHeight tall and
	 * rounds its corners; e.g. 1000x800 into 500x300 scales by 0.5 to 500x400, cuts 50 from the
	 * top and keeps 500x300. A scaled image shorter than newHeight is kept whole, so the result
	 * can be less tall than asked.
	 */
	public static Bitmap resizeBitmapToFitExactlyInLandScape(Bitmap bm, int newWidth, int newHeight)
	{
		int cutTopHeight = 0;
		if (bm == null)
		{
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scale = scaleWidth;
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) (width * scale), (int) (height * scale), false);
		if (resizedBitmap.getHeight() > newHeight)
		{
			cutTopHeight = (resizedBitmap.getHeight() - newHeight) / 2;
		}
		int x = 0;
		int y = cutTopHeight;
		int resizeWidth = Math.min(resizedBitmap.getWidth(), newWidth);
		int resizeHeight = Math.min(resizedBitmap.getHeight(), newHeight);
		Bitmap myCroppedBitmap = Bitmap.createBitmap(resizedBitmap, x, y, resizeWidth, resizeHeight);
		resizedBitmap = getRoundedCornerBitmap(myCroppedBitmap);
		return resizedBitmap;
	}

	/**
	 * Covers the box: the larger ratio makes both sides at least as big as the target, then the
	 * overflow is cropped equally from both ends before the corners are rounded; e.g. 1000x500
	 * into 300x300 takes max(0.3, 0.6) = 0.6, giving 600x300, and crops 150 from the left.
	 */
	public static Bitmap resizeBitmapToFitExactlyInBox(Bitmap bm, int newWidth, int newHeight)
	{
		int cutLeftWidth = 0;
		int cutTopHeight = 0;
		if (bm == null)
		{
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		float scale = Math.max(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) (width * scale), (int) (height * scale), false);
		if (resizedBitmap.getHeight() > newHeight)
		{
			cutTopHeight = (resizedBitmap.getHeight() - newHeight) / 2;
		}
		if (resizedBitmap.getWidth() > newWidth)
		{
			cutLeftWidth = (resizedBitmap.getWidth() - newWidth) / 2;
		}
		int x = cutLeftWidth;
		int y = cutTopHeight;
		// The min keeps the crop inside the scaled bitmap when truncation leaves it a pixel short
		// of the target.
		int resizeWidth = Math.min(resizedBitmap.getWidth(), newWidth);
		int resizeHeight = Math.min(resizedBitmap.getHeight(), newHeight);
		Bitmap myCroppedBitmap = Bitmap.createBitmap(resizedBitmap, x, y, resizeWidth, resizeHeight);
		resizedBitmap = getRoundedCornerBitmap(myCroppedBitmap);
		return resizedBitmap;
	}

	/**
	 * Masks the bitmap to a rectangle with 12-pixel round corners: the opaque grey shape is drawn
	 * first, then SRC_IN keeps source pixels only where that shape has alpha, so the corners turn
	 * transparent and the grey itself never shows.
	 */
	private static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();

		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;
		paint.setAntiAlias(true);
		// Clears the output to zero alpha, so everything outside the rounded shape stays
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;

	}

	/**
	 * The same instance is returned to each caller, so a change one caller makes to it reaches
	 * every later decode that uses it.
	 */
	public static BitmapFactory.Options getDefaultBitmapOptions()
	{
		if (options == null)
		{
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
		}
		return options;
	}

	/**
	 * Public entry that allows one retry after an out-of-memory failure.
	 */
	public static Bitmap decodeFile(String path, int width, int height)
	{
		return decodeFile(path, width, height, true);
	}

	/**
	 * Reads only the bounds first, so the full decode can be subsampled. Returns null when the
	 * file is missing, or when the decode runs out of memory again after the one retry.
	 */
	private static Bitmap decodeFile(String path, int width, int height, boolean retry)
	{
		Bitmap resizedBitmap = null;
		try
		{
			File file = new File(path);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// The smaller requested side goes in as reqWidth and the larger as reqHeight; e.g. a
			// 4000x3000 file for a 480x320 box gives round(3000 / 480) = 6.
			bmOptions.inSampleSize = calculateInSampleSize(o, Math.min(width, height), Math.max(width, height));
			// One step lower decodes a little larger than needed, so resizeBitmapToFit scales down
			// rather than up; in the example above 6 becomes 5, and a factor of 1 is left as is.
			if (bmOptions.inSampleSize > 1)
			{
				bmOptions.inSampleSize--;
			}
			bmOptions.inPurgeable = true;
			in = new FileInputStream(file);
			Bitmap bm = BitmapFactory.decodeStream(in, null, bmOptions);
			in.close();

			// Handling Image Orientation
			bm = getBitmapWithCorrectOrientation(path, bm);
			// Fitting follows rotation, so the box is compared with the upright width and height.
			resizedBitmap = resizeBitmapToFit(bm, width, height);
		} catch (IOException e)
		{
		} catch (OutOfMemoryError e)
		{
			// wait, collect garbage and retry the decode once
			if (retry)
			{
				try
				{
					Thread.sleep(5000);
					System.gc();
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				// Passing false makes a second out-of-memory failure fall through to return null
				// instead of sleeping again.
				return decodeFile(path, width, height, false);
			}
		}
		return resizedBitmap;
	}

	/**
	 * Takes one factor from the bounds in options: when the image is wider than tall its height is
	 * divided by reqHeight, otherwise its width by reqWidth, rounded to the nearest integer; an
	 * image within both requested sides gets 1, e.g. 300x200 against 320x480.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if ((height > reqHeight) || (width > reqWidth))
		{
			if (width > height)
			{
				inSampleSize = Math.round((float) height / (float) reqHeight);
			}
			else
			{
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
	
	/**
	 * Turns the EXIF orientation tag into an angle in degrees by fall-through: each case adds 90
	 * and runs on into those below, so ROTATE_270 gives 270, ROTATE_180 gives 180, ROTATE_90 gives
	 * 90, and any other tag, a missing tag or an unreadable file gives 0.
	 */
	public static float getOrientationValue(String photopath){
		float rot =0;
		ExifInterface exif=null;
		try
		{
			exif = new ExifInterface(new File(photopath).getAbsolutePath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} 
		int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
	    case ExifInterface.ORIENTATION_ROTATE_270:
	        rot += 90;
	    case ExifInterface.ORIENTATION_ROTATE_180:
	        rot += 90;
	    case ExifInterface.ORIENTATION_ROTATE_90:
	        rot += 90;
	    default:
	       break;   
		}
		
		return rot;
	}

	/**
	 * Decodes the whole file at full size with the shared default options before rotating it.
	 */
	public static Bitmap getBitmapWithCorrectOrientation(String photopath)
	{
		return getBitmapWithCorrectOrientation(photopath, null);
	}

	/**
	 * Uses the same angle rule as getOrientationValue and, when it is not 0, makes a rotated,
	 * filtered copy through a matrix; a null path or a 0 angle returns the bitmap as it came, and
	 * orientation values other than the three rotations leave it unrotated.
	 */
	public static Bitmap getBitmapWithCorrectOrientation(String photopath, Bitmap bitmap)
	{
		if (photopath != null)
		{
			if (bitmap == null)
			{
				// Only decodes when the caller passed no bitmap; decodeFile always passes its own.
				bitmap = BitmapFactory.decodeFile(photopath, getDefaultBitmapOptions());
			}

			float rot =0;
			ExifInterface exif=null;
			try
			{
				exif = new ExifInterface(new File(photopath).getAbsolutePath());
			}
			catch (IOException e)
			{
				
				e.printStackTrace();
			} 
			int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
		    case ExifInterface.ORIENTATION_ROTATE_270:
		        rot += 90;
		    case ExifInterface.ORIENTATION_ROTATE_180:
		        rot += 90;
		    case ExifInterface.ORIENTATION_ROTATE_90:
		        rot += 90;
		    default:
		       break;   
		    		
			}
			
			if(rot != 0f){
			Matrix mtx = new Matrix();
			mtx.postRotate(rot);
			// For 90 or 270 degrees the copy has width and height swapped.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
			}
		}
		return bitmap;
	}

	/**
	 * Checks shape, not resolution: square codes need width equal to height, any other code needs
	 * them to differ; e.g. 1000x1000 gives true for SIZE6X6 and false for SIZE5X7. The whole image
	 * is decoded only to read its size, then recycled.
	 */
	public static boolean isValidImage(String path, int category)
	{
		boolean isSquare = false;
		System.gc();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if ((category == SIZE4X4) || (category == SIZE6X6))
		{ // Square
			if (bitmap.getWidth() == bitmap.getHeight())
			{
				isSquare = true;
			}
		}
		else
		{ // Horizontal
			if (bitmap.getWidth() != bitmap.getHeight())
			{
				isSquare = true;
			}
		}
		bitmap.recycle();
		System.gc();
		return isSquare;
	}

	/**
	 * Grades the decoded size against two thresholds per print code, 65 and 120 pixels per print
	 * unit: "Poor" unless both sides pass the lower, "Good" when both pass the higher, otherwise
	 * "Average"; e.g. SIZE6X4 checks 390x260 and 720x480, so 800x500 is Good and 700x500 Average.
	 * Width is always held to the first figure whatever the photo's orientation, and an unknown
	 * code gives an empty string.
	 */
	public static String getBitmapQuality(String path, int size)
	{
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		String returnString = "";
		switch (size)
		{
			case SIZE4X4:
				if ((bitmap.getWidth() > 260) && (bitmap.getHeight() > 260))
				{
					if ((bitmap.getWidth() > 480) && (bitmap.getHeight() > 480))
					{
						returnString = "Good";
					}
					else
					{
						returnString = "Average";
					}
				}
				else
				{
					returnString = "Poor";
				}
				break;
			case SIZE6X4: // 6x4
				if ((bitmap.getWidth() > 390) && (bitmap.getHeight() > 260))
				{
					if ((bitmap.getWidth() > 720) && (bitmap.getHeight() > 480))
					{
						returnString = "Good";
					}
					else
					{
						returnString = "Average";
					}
				}
				else
				{
					returnString = "Poor";
				}
				break;
			case SIZE5X7: // 5x7
				if ((bitmap.getWidth() > 325) && (bitmap.getHeight() > 455))
				{
					if ((bitmap.getWidth() > 600) && (bitmap.getHeight() > 840))
					{
						returnString = "Good";
					}
					else
					{
						returnString = "Average";
					}
				}
				else
				{
					returnString = "Poor";
				}
				break;
			case SIZE6X6: // 6x6
				if ((bitmap.getWidth() > 390) && (bitmap.getHeight() > 390))
				{
					if ((bitmap.getWidth() > 720) && (bitmap.getHeight() > 720))
					{
						returnString = "Good";
					}
					else
					{
						returnString = "Average";
					}
				}
				else
				{
					returnString = "Poor";
				}
				break;
			case SIZE6X8:// 6x8
				if ((bitmap.getWidth() > 390) && (bitmap.getHeight() > 520))
				{
					if ((bitmap.getWidth() > 720) && (bitmap.getHeight() > 960))
					{
						returnString = "Good";
					}
					else
					{
						returnString = "Average";
					}
				}
				else
				{
					returnString = "Poor";
				}
				break;
		}
		bitmap.recycle();
		System.gc();
		return returnString;
	}

	/**
	 * Targets 480x480 for square, 320x480 for portrait and 480x320 for landscape; an image without
	 * an EXIF size (e.g. a PNG) gets the square box. The EXIF size is not corrected for rotation
	 * here. Returns false, leaving no copy, when the image cannot be decoded or the copy written.
	 */
	public static boolean saveCompressedBitmapForFb(String imagePath, String albumName, String imageName)
	{
		ExifInterface exifInfo = null;
		try
		{
		      
		exifInfo = new ExifInterface(imagePath);
		} catch (IOException e)
		{
		      
		e.printStackTrace();
		}
		int imgWidth = exifInfo == null ? 0 : exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
		int imgHeight = exifInfo == null ? 0 : exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
		// Copies go to an FB subfolder of the album folder under the app cache directory.
		File ablumDirectory = new File(MyApplication.appCacheDir + "/" + albumName + "/"+"FB/");
		if (!ablumDirectory.exists())
		{
		ablumDirectory.mkdirs();
		}
		// The .nomedia entry is made with mkdirs, so it exists as a directory.
		File ablumNoimageFile = new File(MyApplication.appCacheDir + "/" + albumName + "/"+"FB/"+".nomedia");
		if (!ablumNoimageFile.exists())
		{
		ablumNoimageFile.mkdirs();
		}
		File file = new File(ablumDirectory, imageName);
		OutputStream fOut = null;
		try
		{
		fOut = new FileOutputStream(file);
		int targetWidth = 0, targetHeight = 0;
		if(imgWidth == imgHeight){
			targetWidth = 480;
			targetHeight = 480;
			}else if(imgWidth <imgHeight){ // portrait
				targetWidth = 320;
				targetHeight = 480;
			}else { // landscape
				targetWidth = 480;
				targetHeight = 320;
			}
		Log.d(TAG, "Width = "+targetWidth);
		Log.d(TAG, "height = "+targetHeight);
		Bitmap bitmap = decodeFile(imagePath, targetWidth, targetHeight);
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut)) {
			throw new IOException("copy not written");
		}
		Log.d(TAG, "Width = "+bitmap.getWidth());
		Log.d(TAG, "height = "+bitmap.getHeight());
		fOut.flush();
		fOut.close();
		bitmap.recycle();
		bitmap = null;
		System.gc();
		return true;
		}catch (Exception e){
		e.printStackTrace();
		}catch (Throwable e){
		// any other error while compressing fails the save too
		}finally{
		// Runs on success too, before the true is handed back.
		System.gc();
		}
		// the partial copy is closed and removed
		try {
			if (fOut != null)
				fOut.close();
		} catch (IOException e) {
		}
		file.delete();
		return false;
		}	

	/**
	 * Returns false, leaving no copy, when the image cannot be decoded or the copy written.
	 */
	public static boolean saveCompressedBitmap(String imagePath, int size, String albumName, String imageName, int imageModel)
	{
		ExifInterface exifInfo = null;
		try
		{
		      
		exifInfo = new ExifInterface(imagePath);
		} catch (IOException e)
		{
		      
		e.printStackTrace();
		}
		int imgWidth = exifInfo == null ? 0 : exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
		int imgHeight = exifInfo == null ? 0 : exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
		final int orientation = exifInfo == null ? ExifInterface.ORIENTATION_NORMAL : exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
		// For ROTATE_90 and ROTATE_270 the EXIF sizes are swapped to describe the upright image;
		// e.g. 4000x3000 tagged ROTATE_90 becomes 3000x4000, a portrait. ROTATE_180 keeps them.
		switch (orientation) {
		    case ExifInterface.ORIENTATION_ROTATE_90:
		    	int i = imgWidth;
		    	imgWidth = imgHeight;
		    	imgHeight = i;
		        break;
		    case ExifInterface.ORIENTATION_ROTATE_180:
		        break;
		    case ExifInterface.ORIENTATION_ROTATE_270:
		    	int r = imgWidth;
		    	imgWidth = imgHeight;
		    	imgHeight = r;
		        break;
		    default:
		       break;   
		    		
			}
		// Without EXIF sizes a bounds-only decode reads the stored pixel size, which is not
		// corrected for orientation.
		if(imgWidth ==0 || imgHeight==0){
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
			try
			{
			File file = new File(imagePath);
			FileInputStream fis = new FileInputStream(file);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			imgWidth = o.outWidth;
			imgHeight = o.outHeight;
			Log.d(TAG, "PNG width:"+imgWidth+" height:"+imgHeight);
			} catch (IOException e)
			{
			  
			e.printStackTrace();
			}
		}
		
		System.gc();
		int targetWidth = 0, targetHeight = 0;
		// Caps at 250 pixels per print unit for 4x4, 5x7 and 6x4, and 300 for 6x6 and 6x8, e.g.
		// 6x4 gives 1500x1000, in either orientation. Within the cap the target stays 0 and the
		// native size is used below.
		if (size == SIZE4X4)// 4x4
		{
			if (imgWidth > 1000 || imgHeight > 1000)
			{
				targetWidth = 1000;
				targetHeight = 1000;
			}
		}
		else if (size == SIZE5X7) // 5x7
		{
			// The shorter side is held to 1250 and the longer to 1750, so a portrait or landscape
			// photo is judged alike.
			if (Math.min(imgWidth, imgHeight) > 1250 || Math.max(imgWidth, imgHeight) > 1750)
			{
				targetWidth = 1250;
				targetHeight = 1750;
			}
		}
		else if (size == SIZE6X4) // 6x4
		{
			if (Math.max(imgWidth, imgHeight) > 1500 || Math.min(imgWidth, imgHeight) > 1000)
			{
				targetWidth = 1500;
				targetHeight = 1000;
			}
		}else if(size == SIZE6X6){ // 6x6
				if(imgWidth >1800 || imgHeight >1800){
					targetWidth = 1800;
					targetHeight = 1800;
				}
			}else if(size == SIZE6X8){ // 6x8
				if(Math.min(imgWidth, imgHeight) >1800 || Math.max(imgWidth, imgHeight) >2400){
					targetWidth = 1800;
					targetHeight = 2400;
				}
			}
		     // Check existence of album Folder...
		File ablumDirectory = new File(MyApplication.appCacheDir + "/" + albumName);
		if (!ablumDirectory.exists())
		{
			ablumDirectory.mkdirs();
		}
		     // Check existence of no image file...
		File ablumNoimageFile = new File(MyApplication.appCacheDir + "/" + albumName + "/.nomedia");
		if (!ablumNoimageFile.exists())
		{
			// Made with mkdirs, so the .nomedia entry exists as a directory.
			ablumNoimageFile.mkdirs();
		}
		File file = new File(ablumDirectory, imageName);
		OutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(file);
			if ((targetWidth == 0) || (targetHeight == 0))
			{
				targetWidth = imgWidth;
				targetHeight = imgHeight;
			}
			Log.d(TAG, "trgetWidth:- " + targetWidth + " target Height" + targetHeight);
			// The target box is turned to match the image: portrait for a portrait image,
			// landscape for a landscape one.
			if ((imgWidth < imgHeight) != (targetWidth < targetHeight))
			{
				int i = targetWidth;
				targetWidth = targetHeight;
				targetHeight = i;
			}
			// E.g. a 4000x3000 landscape photo under SIZE5X7: the cap becomes 1750x1250, the
			// sample factor comes out as 1, and fitting gives about 1667x1250.
			Bitmap bitmap = decodeFile(imagePath, targetWidth, targetHeight);
			// JPEG at quality 85; a failed decode or write makes the save return false.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut))
			{
				throw new IOException("copy not written");
			}
			fOut.flush();
			fOut.close();
			bitmap.recycle();
			bitmap = null;
			System.gc();
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}catch (Throwable e){
			// any other error while compressing fails the save too
		}finally{
		System.gc();
		}
		// the partial copy is closed and removed
		try
		{
			if (fOut != null)
				fOut.close();
		} catch (IOException e)
		{
		}
		file.delete();
		return false;
		}

	/**
	 * Logs native heap use in megabytes with two decimals, then Java heap totals; the Runtime
	 * figures are divided as longs before formatting, so they are whole megabytes shown with .00.
	 */
	public static void logHeap()
	{
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / new Double((1024 * 1024));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		Log.d("tag", "debug. =================================");
		Log.d("tag", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		Log.d("tag",
				"debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of "
						+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
	}

	/**
	 * Returns two strings: [0] is "true" when the shape suits the print code by the rule of
	 * isValidImage, [1] the grade by the thresholds of getBitmapQuality, with the size taken from
	 * EXIF tags, swapped for 90 or 270 rotation, or from a bounds-only decode, so no pixels are
	 * loaded.
	 */
	public static String[] getImageProperties(String imagePath, int size)
	{
		// These defaults stand for an unknown size code: shape "false", grade "Poor".
		String[] imageDetails = { "false", "Poor" };
		ExifInterface exifInfo = null;
		try
		{
			exifInfo = new ExifInterface(imagePath);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		int imgWidth = exifInfo == null ? 0 : exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
		int imgHeight = exifInfo == null ? 0 : exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
		final int orientation = exifInfo == null ? ExifInterface.ORIENTATION_NORMAL : exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
		Log.d(TAG, "orientation = "+orientation+"ExifInterface.TAG_ORIENTATION ="+ExifInterface.TAG_ORIENTATION);
		switch (orientation) {
	    case ExifInterface.ORIENTATION_ROTATE_90:
	    	int i = imgWidth;
	    	imgWidth = imgHeight;
	    	imgHeight = i;
	        break;
	    case ExifInterface.ORIENTATION_ROTATE_180:
	        break;
	    case ExifInterface.ORIENTATION_ROTATE_270:
	    	int r = imgWidth;
    		imgWidth = imgHeight;
    		imgHeight = r;
	        break;
	    default:
	       break;   
	    		
		}
		
		Log.d(TAG, "Exiff width:"+imgWidth+" height:"+imgHeight);
		if(imgWidth ==0 || imgHeight==0){
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
			try
			{
			File file = new File(imagePath);
			FileInputStream fis = new FileInputStream(file);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			imgWidth = o.outWidth;
			imgHeight = o.outHeight;
			Log.d(TAG, "PNG width:"+imgWidth+" height:"+imgHeight);
			} catch (IOException e)
			{
			  
			e.printStackTrace();
			}
		}
		System.gc();
		switch (size) {
		case SIZE4X4: // 4x4
			if ((imgWidth > 260) && (imgHeight > 260)) {
				if ((imgWidth > 480) && (imgHeight > 480)) {
					imageDetails[1] = "Good";
				} else {
					imageDetails[1] = "Average";
				}
			} else {
				imageDetails[1] = "Poor";
			}
			break;
		case SIZE6X4: // 6x4
			if ((imgWidth > 390) && (imgHeight > 260)) {
				if ((imgWidth > 720) && (imgHeight > 480)) {
					imageDetails[1] = "Good";
				} else {
					imageDetails[1] = "Average";
				}
			} else {
				imageDetails[1] = "Poor";
			}
			break;
		case SIZE5X7: // 5x7
			if ((imgWidth > 325) && (imgHeight > 455)) {
				if ((imgWidth > 600) && (imgHeight > 840)) {
					imageDetails[1] = "Good";
				} else {
					imageDetails[1] = "Average";
				}
			} else {
				imageDetails[1] = "Poor";
			}
			break;
		case SIZE6X6: // 6x6
			if ((imgWidth > 390) && (imgHeight > 390)) {
				if ((imgWidth > 720) && (imgHeight > 720)) {
					imageDetails[1] = "Good";
				} else {
					imageDetails[1] = "Average";
				}
			} else {
				imageDetails[1] = "Poor";
			}
			break;
		case SIZE6X8:// 6x8
			if ((imgWidth > 390) && (imgHeight > 520)) {
				if ((imgWidth > 720) && (imgHeight > 960)) {
					imageDetails[1] = "Good";
				} else {
					imageDetails[1] = "Average";
				}
			} else {
				imageDetails[1] = "Poor";
			}
			break;
		}
		// A size still 0 after both reads replaces the grade with "invalid" and leaves the shape
		// "false"; e.g. a missing file fails both reads and gives {"false", "invalid"}.
		if ((imgWidth == 0) || (imgHeight == 0)) {
			imageDetails[1] = "invalid";
		} else if ((size == SIZE4X4) || (size == SIZE6X6)) {
			if (imgWidth == imgHeight) {
				imageDetails[0] = "true";
			}
		} else {
			if (imgWidth != imgHeight) {
				imageDetails[0] = "true";
			}
		}
		return imageDetails;
	}

	/**
	 * Whole megabytes, truncated by two integer divisions: a 1.9 MB file gives 1, anything under 1
	 * MB gives 0, and so does a missing file, whose length is 0.
	 */
	public static long getImageSize(String imagePath)
	{
		return new File(imagePath).length() / 1024 / 1024;
	}
}
