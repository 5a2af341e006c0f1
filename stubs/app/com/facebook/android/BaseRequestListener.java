// Stand-in for the Facebook SDK, used only by FaceBookShare here: a failure is only logged unless
// the listener overrides its method.
package com.facebook.android;

import java.io.IOException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	@Override
	public void onIOException(IOException e, Object state) {
		e.printStackTrace();
	}
}
