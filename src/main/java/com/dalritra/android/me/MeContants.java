/*
 * Holds the port used to build the MeOpen HTTP interface URLs.
 */
package com.dalritra.android.me;

public class MeContants {
	/** MeOpen接口端口 */
	public static final int httpServerPort = 8053;
}
