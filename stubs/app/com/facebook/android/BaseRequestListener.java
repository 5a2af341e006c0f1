// Stand-in for the Facebook SDK, used only by FaceBookShare here.
package com.facebook.android;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
