package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult: only the result code the app checks.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
}
