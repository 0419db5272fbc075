/*
 * Returns a fixed build label string and a fixed integer version code.
 */
package cn.braretra.util;

public class BuildInfo {
	public static String getBuildDate ()
	{
		return "2014-03-06 #1145";
	}

	public static int getVersionCode()
	{
		return 5;
	}

}
