package cn.braretra.client.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The size of the display in pixels and in density units, and its density; the ordering screen
 * sizes its category and menu buttons from it.
 */
class ScreenInfo {
	int widthPx;
	int heightPx;
	int widthDp;
	int heightDp;
	float density;

	ScreenInfo(Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		widthPx = metrics.widthPixels;
		heightPx = metrics.heightPixels;
		// Pixels come from the display metrics and density units from the configuration. widthPx
		// is roughly widthDp × density, e.g. 600 dp at density 2.0 is about 1200 px.
		widthDp = config.screenWidthDp;
		heightDp = config.screenHeightDp;
		density = metrics.density;
	}
}
