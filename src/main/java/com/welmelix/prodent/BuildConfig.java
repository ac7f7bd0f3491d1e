package com.welmelix.prodent;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
