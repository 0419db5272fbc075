package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the third-party camera barcode scanner (a device that is not here): it opens and
 * returns at once without a code. The real scanner answers request 72 with result 71 and the code
 * in the String extra "barcode"; here the code is typed instead.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
