/*
 * Offers static logging methods for five levels, but every body is empty, so calls have no effect
 * and their arguments are discarded.
 */
package cn.braretra.util;

public class Logger {
	
	public static void logVerbose(String tag, String message) {
	}

	public static void logDebug(String tag, String message) {
	}

	public static void logInfo(String tag, String message) {
	}

	public static void logWarning(String tag, String message) {
	}

	public static void logError(String tag, String message) {
	}
}
