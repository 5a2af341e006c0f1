// Stand-in for the Facebook SDK, used only by FaceBookShare here: requests are recorded in
// AsyncFacebookRunner.requests instead of being sent, and answered with a new id, or with what a
// test sets in answer or failure.
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	/** Every request made, in order. */
	public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	/** When a test sets it, the body requests are answered with (an error body, say). */
	public static volatile String answer;
	/** When a test sets it, requests fail with it, as without a network. */
	public static volatile IOException failure;

	public static class Request {
		public final String graphPath;
		public final Bundle params;
		public final String method;

		Request(String graphPath, Bundle params, String method) {
			this.graphPath = graphPath;
			this.params = params;
			this.method = method;
		}
	}

	public interface RequestListener {
		public void onComplete(String response, Object state);
		public void onIOException(IOException e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/** Records the request, then answers on a new thread with {"id": ...}, answer or failure. */
	public void request(String graphPath, Bundle parameters, String httpMethod, final RequestListener listener, final Object state) {
		requests.add(new Request(graphPath, new Bundle(parameters), httpMethod));
		final String id = facebook.getAccessToken() + "_" + requests.size();
		final String body = answer;
		final IOException error = failure;
		new Thread() {
			@Override
			public void run() {
				try {
					if (error != null)
						listener.onIOException(error, state);
					else
						listener.onComplete(body != null ? body : new JSONObject().put("id", id).toString(), state);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
	}
}
