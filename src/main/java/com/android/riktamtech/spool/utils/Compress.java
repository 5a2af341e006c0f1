/*
 * Packs a list of file paths into one zip archive at a given path, naming each entry by the part
 * of its path after the last slash. The constructor only stores the list and target path, and
 * zip() does all the work: it deletes any existing archive, then copies each file in 2048-byte
 * chunks. Any exception stops the run and is only printed, so a caller cannot tell that the zip
 * failed.
 */
package com.android.riktamtech.spool.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {
	  private static final int BUFFER = 2048;

	  private ArrayList<String> _files;
	  private String _zipFile;

	  public Compress(ArrayList<String> files, String zipFile) {
		  Log.d("Compress","Compressing started");
	    _files = files;
	    _zipFile = zipFile;
	  }

	  public void zip() {
	    try  {
	    	File f = new File(_zipFile);
	        if(f.exists()) {
	            f.delete();
	        }
	      BufferedInputStream origin = null;
	      FileOutputStream dest = new FileOutputStream(_zipFile);
	      ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
	          dest));
	      byte data[] = new byte[BUFFER];

	      for(int i = 0; i < _files.size(); i++) {
	        Log.v("Compress", "Adding: " + _files.get(i));
	        FileInputStream fi = new FileInputStream(_files.get(i));
	        origin = new BufferedInputStream(fi, BUFFER);
	       
	        // The directory part is dropped, so /sdcard/a/photo.jpg becomes photo.jpg; two inputs
	        // that share a file name make putNextEntry throw a duplicate-entry error, which ends
	        // the whole zip.
	        ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
	        out.putNextEntry(entry);
	        int count;

	        // read returns -1 at end of file, and only count bytes are written, so a short last
	        // chunk is copied correctly.
	        while ((count = origin.read(data, 0, BUFFER)) != -1) {
	          out.write(data, 0, count);
	        }
	        origin.close();
	      }

	      out.close();
	    } catch(Exception e) {
	      e.printStackTrace();
	    }

	  }
}
