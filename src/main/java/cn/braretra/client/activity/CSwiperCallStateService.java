package cn.braretra.client.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * The card reader's call-state service: while it runs, CallStateListener hears the phone's call
 * state, so a ringing call broadcasts the INCOMING_CALL action that stops the reader.
 */
public class CSwiperCallStateService extends Service {
	private CallStateListener listener;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered for the whole life of the service.
		listener = new CallStateListener(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
				PhoneStateListener.LISTEN_NONE);
		// The listener is unregistered before super.onDestroy, so it does not outlive the service.
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound: binding is refused.
		return null;
	}

	void logMessage(String message) {
		Log.d("CSwiperCallStateService", message);
	}
}
