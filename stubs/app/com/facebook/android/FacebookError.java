// Stand-in for the Facebook SDK, used only by FaceBookShare here.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
