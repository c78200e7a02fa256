package com.lorberex.ladybug;

public final class BuildConfig
{
	public static final boolean DEBUG = false;
}
