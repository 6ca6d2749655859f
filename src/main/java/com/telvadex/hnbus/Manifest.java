/*
 * Exposes the app's Maps receive permission name as a string constant.
 */
package com.telvadex.hnbus;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.telvadex.hnbus.permission.MAPS_RECEIVE";
    }
}
