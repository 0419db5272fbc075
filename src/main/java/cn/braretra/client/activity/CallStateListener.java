package cn.braretra.client.activity;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Sends a broadcast when an incoming call starts ringing.
 */
class CallStateListener extends PhoneStateListener {
    final CSwiperCallStateService service;

    /**
     * Constructor
     *
     * @param callStateService the main service context
     */
    CallStateListener(CSwiperCallStateService callStateService) {
        service = callStateService;
    }

    /**
     * Only the ringing state triggers a broadcast. Other call states are ignored.
     */
    public void onCallStateChanged(int state, String incomingNumber) {

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            service.logMessage("Incoming CALL!!!");
            // Receivers must listen for this exact action string.
            service.sendBroadcast(new Intent("com.bbpos.cswiper.INCOMING_CALL"));
        }
    }
}
