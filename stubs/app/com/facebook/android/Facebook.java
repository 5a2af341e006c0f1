// Stand-in for the Facebook SDK, used only by FaceBookShare here: no real sign-in, authorize
// succeeds at once with a local token.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	/** The name the stand-in gives the signed-in user. */
	public static String userName = "Stand-in User";

	private final String appId;
	private String accessToken;

	public interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String token) {
		accessToken = token;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "-" + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/** Answers "me" with the user's id and name; without a session, with an error. */
	public String request(String graphPath) throws JSONException {
		if (!isSessionValid())
			return new JSONObject().put("error", new JSONObject().put("message", "no session")).toString();
		return new JSONObject().put("id", String.valueOf(Math.abs(userName.hashCode()))).put("name", userName).toString();
	}

	public String logout(Context context) {
		accessToken = null;
		return "true";
	}
}
