package cn.braretra.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the power and control lines of one tablet model's built-in printer (a device
 * that is not here): it only keeps the state it is set to.
 */
public class PrinterDevice {
	public static boolean powered = false;
	public static boolean enabled = false;
	public static final Map<String, Boolean> controls = new HashMap<String, Boolean>();

	public static void init() {
		powered = true;
	}

	public static void enable() {
		enabled = true;
	}

	public static void setControl(String name, boolean on) {
		controls.put(name, on);
	}
}
