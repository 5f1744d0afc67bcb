/*
 * Holds the SDK version string in a public static field.
 */
package com.igaworks.adbrixtracersdk.cores;

public class ATUpdateLog {

	public static String VERSION = "3.2.6a";
}
