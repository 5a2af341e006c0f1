/*
 * Checks the user in at a nearby Foursquare venue. The constructor stores the client credentials,
 * builds the Foursquare helper, adapter and venue dialog, then starts authorization. On success,
 * the last known location is read, nearby venues are loaded into the dialog's list, and tapping a
 * venue sends a check-in POST on a worker thread. The result is reported by a toast posted to the
 * main thread, then the dialog is dismissed. The LocationListener callbacks do nothing.
 */
package com.quavenor.and.social.share.fscheckin;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FourSquareCheckin extends Activity implements LocationListener {
	private FoursquareApp mFsqApp;
	Context ctx;
	/**
	 * Static, so each new instance overwrites the values for all readers.
	 */
	public static String CLIENT_ID;
	public static String CLIENT_SECRET;
	NearbyAdapter mAdapter;
	ArrayList<FsqVenue> mNearbyList;
	LocationManager locationManager;
    LocationListener locationListener;
    FoursquareVenuesDialog dialog1;
    ListView mListView;

	public FourSquareCheckin(Context context, String ClientId, String ClientSecret) {
		this.ctx = context;
		CLIENT_ID = ClientId;
		CLIENT_SECRET = ClientSecret;
		mFsqApp = new FoursquareApp(ctx, CLIENT_ID, CLIENT_SECRET);
		mAdapter = new NearbyAdapter(ctx);
		mNearbyList = new ArrayList<FsqVenue>();
		dialog1 = new FoursquareVenuesDialog(ctx);
		// The venue dialog can be closed with Back or by touching outside it.
		dialog1.setCancelable(true);
		dialog1.setCanceledOnTouchOutside(true);
		
		
		
		// mFsqApp calls this after authorize finishes, and onSuccess does all the remaining work.
		FoursquareApp.FsqAuthListener listener = new FoursquareApp.FsqAuthListener() {
			@Override
			public void onSuccess() {
				// last known location, from GPS or else from the network
				locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
				// Only a cached fix is used; no update is requested, so this is null when neither
				// provider has one. GPS is tried first, then the network.
				Location currlocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (currlocation == null) {
					currlocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				
				// When neither provider has a fix, only the toast below is shown and no dialog
				// opens.
				if(currlocation != null)
				{
					Toast.makeText(ctx,"Connected as " + mFsqApp.getUserName(),Toast.LENGTH_SHORT).show();
					
					dialog1.show();
					
					TextView tv = dialog1.mTextView;
					Double latitude = currlocation.getLatitude();
					Double longitude = currlocation.getLongitude();
					
					//Call function to fetch the nearby venues using location obtained
					loadNearbyPlaces(latitude,longitude);
					// loadNearbyPlaces replaces mNearbyList with a new list rather than filling
					// the old one, so the adapter is handed the list only after the load. Set
					// earlier, it would keep the empty list made in the constructor.
					mListView = dialog1.mListView;
					// Attach the venues to the adapter
					mAdapter.setData(mNearbyList);

					// With no venues, the empty-state text is shown and the list hidden.
					if (mAdapter != null && mAdapter.getCount() > 0) {
						tv.setVisibility(View.GONE);
						
						mListView.setAdapter(mAdapter);
						

						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
								// The check-in blocks on the network, so it runs off the main thread;
								// toast() and dismiss() show the result back on the main thread.
								new Thread() {
									@Override
									public void run() {
								try {
									
									// The tapped position indexes mNearbyList, the same list the
									// adapter shows. The venue id and the access token are spliced
									// into the query string, while the shout and broadcast values
									// are fixed.
									HttpPost post2 = new HttpPost(FoursquareApp.API_URL + "/checkins/add?venueId=" + mNearbyList.get(position).id + "&shout=great....&broadcast=public&oauth_token="+mFsqApp.mAccessToken);
									HttpClient hc2 = new DefaultHttpClient();
									HttpResponse rp2 = hc2.execute(post2);

									// Only status 200 produces the success toast; any other status
									// shows no toast, and the dialog is still dismissed.
									if (rp2.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									// The body is read in full and discarded.
									EntityUtils.toString(rp2.getEntity());
									toast("Checked In At "+ mNearbyList.get(position).name + " success");
									}
									// Closes the connection, whether its answer was read or not.
									hc2.getConnectionManager().shutdown();
									} catch (Exception e) {
										// Any exception from building or sending the request
										// reports failure for the tapped venue.
										toast("Checked In At "+ mNearbyList.get(position).name + " Failed");
									}
								
								// Close the venues dialog
									dialog1.dismiss();
									}
								}.start();
								
							}
						});
					} else {
						tv.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
				else
				{
					Toast.makeText(ctx, "Latitude or longitude is empty",Toast.LENGTH_SHORT).show();
					
				}
			}

			@Override
			public void onFail(String error) {
				Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
			}
		};

		mFsqApp.setListener(listener);
		mFsqApp.authorize();

	}

	private void loadNearbyPlaces(double latitude, double longitude) {
		try {
			// If this throws, mNearbyList keeps its earlier value, so the list shown is the
			// previous one, empty the first time.
			mNearbyList = mFsqApp.getNearby(latitude, longitude);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "Loading nearby venues failed", Toast.LENGTH_SHORT).show();
		}

	}
	
	/** Shows the toast on the main thread, whichever thread calls. */
	private void toast(final String text) {
		// Bound to the main Looper, so this works from the check-in worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
}
