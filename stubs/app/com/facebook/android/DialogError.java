// Stand-in for the Facebook SDK, used only by FaceBookShare here.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
