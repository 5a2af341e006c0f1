/*
 * Signs a user in to Foursquare and searches for venues near a point. authorize shows the login
 * page in a dialog; when the page redirects to CALLBACK_URL the dialog catches it, and
 * fetchAccessToken trades the code for a token on a background thread and then reads the user's
 * name. Each sign-in outcome reaches the listener through finish on the main thread. getNearby
 * uses the token from a finished sign-in and makes its request on the calling thread.
 */
package com.quavenor.and.social.share.fscheckin;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quavenor.and.social.share.R;

/**
 * Foursquare sign-in (the login page in a dialog, then the code is traded for a token) and the
 * nearby venue search. AUTH_URL and API_URL default to Foursquare; the system properties
 * foursquare.auth.url and foursquare.api.url point them elsewhere.
 */
public class FoursquareApp {
	/**
	 * Both URLs read their system property once, when the class is first loaded.
	 */
	public static String AUTH_URL = System.getProperty("foursquare.auth.url", "https://foursquare.com/oauth2");
	public static String API_URL = System.getProperty("foursquare.api.url", "https://api.foursquare.com/v2");
	/** The app's redirect address; the login dialog catches it instead of loading it. */
	public static final String CALLBACK_URL = "fsqcheckin://connect";
	/** API version date sent with each call. */
	private static final String VERSION = "20130101";

	private final Context mContext;
	private final String mClientId;
	private final String mClientSecret;
	/**
	 * Posts the listener calls to the main thread, whichever thread finishes the sign-in.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private FsqAuthListener mListener;
	private String mUserName;
	/**
	 * Null until a sign-in succeeds; getNearby sends it with each search.
	 */
	String mAccessToken;

	public interface FsqAuthListener {
		public void onSuccess();
		public void onFail(String error);
	}

	public FoursquareApp(Context context, String clientId, String clientSecret) {
		mContext = context;
		mClientId = clientId;
		mClientSecret = clientSecret;
	}

	public void setListener(FsqAuthListener listener) {
		mListener = listener;
	}

	public String getUserName() {
		return mUserName;
	}

	/**
	 * Shows the login page; the listener hears the outcome on the main thread.
	 */
	public void authorize() {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Foursquare");
		dialog.setContentView(R.layout.ln_dialog);
		WebView webView = (WebView) dialog.findViewById(R.id.webkitWebView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other address, including the login and consent pages themselves, loads
				// normally in the dialog.
				if (!url.startsWith(CALLBACK_URL))
					return false;
				dialog.dismiss();
				Uri uri = Uri.parse(url);
				String code = uri.getQueryParameter("code");
				// The redirect carries either a code on consent or an error on refusal.
				if (code != null)
					fetchAccessToken(code);
				else
					finish("Foursquare login refused: " + uri.getQueryParameter("error"));
				return true;
			}
		});
		// The client id and the callback address are URI-encoded into the query.
		webView.loadUrl(AUTH_URL + "/authenticate?client_id=" + Uri.encode(mClientId)
				+ "&response_type=code&redirect_uri=" + Uri.encode(CALLBACK_URL));
		dialog.show();
	}

	private void fetchAccessToken(final String code) {
		// The token and user requests are network calls, which Android refuses on the main thread,
		// so they run on a new thread.
		new Thread() {
			@Override
			public void run() {
				String error = null;
				try {
					JSONObject token = getJson(AUTH_URL + "/access_token?client_id=" + Uri.encode(mClientId)
							+ "&client_secret=" + Uri.encode(mClientSecret) + "&grant_type=authorization_code"
							+ "&redirect_uri=" + Uri.encode(CALLBACK_URL) + "&code=" + Uri.encode(code));
					// The user's name is fetched only after a token arrives; if either request
					// fails, the whole sign-in fails.
					mAccessToken = token.getString("access_token");
					JSONObject user = getJson(API_URL + "/users/self?oauth_token=" + Uri.encode(mAccessToken) + "&v=" + VERSION)
							.getJSONObject("response").getJSONObject("user");
					// optString gives an empty string for a missing part and trim drops the spare
					// space, so a user with no lastName gets just the first name.
					mUserName = (user.optString("firstName") + " " + user.optString("lastName")).trim();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, whether an HTTP status, a network error or missing JSON, gives
					// this one message, and the stack trace is printed.
					error = "Failed to get access token";
				}
				finish(error);
			}
		}.start();
	}

	/** Tells the listener on the main thread: success when error is null. */
	private void finish(final String error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the post runs, so one set after authorize still hears
				// the result; with none set, the result is dropped.
				if (mListener == null)
					return;
				if (error == null)
					mListener.onSuccess();
				else
					mListener.onFail(error);
			}
		});
	}

	/**
	 * Venues near the point, with their distance from it. Blocks on the network.
	 */
	public ArrayList<FsqVenue> getNearby(double latitude, double longitude) throws Exception {
		// The coordinates go into the query in Java's default double format; the call throws if
		// the reply has no response object.
		JSONObject response = getJson(API_URL + "/venues/search?ll=" + latitude + "," + longitude
				+ "&oauth_token=" + Uri.encode(mAccessToken) + "&v=" + VERSION).getJSONObject("response");
		JSONArray groups = response.optJSONArray("groups");
		if (groups == null) // a plain "venues" list counts as one "nearby" group
			groups = new JSONArray().put(new JSONObject().put("type", "nearby").put("items", response.getJSONArray("venues")));
		ArrayList<FsqVenue> venues = new ArrayList<FsqVenue>();
		for (int g = 0; g < groups.length(); g++) {
			JSONObject group = groups.getJSONObject(g);
			JSONArray items = group.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject location = item.optJSONObject("location");
				JSONObject hereNow = item.optJSONObject("hereNow");
				FsqVenue venue = new FsqVenue();
				venue.id = item.getString("id");
				venue.name = item.getString("name");
				venue.type = group.getString("type");
				// A venue without location or hereNow gets an empty address and a zero distance or
				// count; id, name and the group type must be present or the call throws.
				venue.address = location == null ? "" : location.optString("address");
				venue.distance = location == null ? 0 : location.optDouble("distance", 0);
				venue.herenow = hereNow == null ? 0 : hereNow.optInt("count");
				venues.add(venue);
			}
		}
		return venues;
	}

	private static JSONObject getJson(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A status other than 200 throws before any body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			InputStream in = connection.getInputStream();
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body; an empty body passes "" to JSONObject, which throws.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return new JSONObject(scanner.hasNext() ? scanner.next() : "");
		} finally {
			// The connection is closed on every path, errors included.
			connection.disconnect();
		}
	}
}
