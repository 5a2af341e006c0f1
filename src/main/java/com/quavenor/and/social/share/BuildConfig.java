package com.quavenor.and.social.share;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
