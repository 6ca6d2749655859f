/*
 * String keys shared across the app for bus fragment, name, number, time and direction values.
 */
package com.telvadex.hnbus.ulti;

public class Constant {
	public static final String BUS_FRAG = "bus_frag";
	public static final String BUS_NAME = "bus_name";
	public static final String BUS_NUM = "bus_num";
	public static final String BUS_TIME = "bus_time";
	public static final String BUS_DIRECTION = "bus_direction";
}
