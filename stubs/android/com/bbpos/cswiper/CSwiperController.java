package com.bbpos.cswiper;

import android.content.Context;

/**
 * Stand-in for the card reader SDK's controller (an audio-jack magnetic card reader, a device that
 * is not here): no reader is ever attached, so starting it reports so through the listener and it
 * stays idle. A decoded swipe reaches the app only when a test calls the listener itself.
 */
public class CSwiperController {

	public enum CSwiperControllerState {
		STATE_IDLE
	}

	public enum DecodeResult {
		DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR
	}

	public enum PINKey {
	}

	/** The reader's events; the real SDK calls them on the main thread. */
	public interface CSwiperStateChangedListener {
		void onCardSwipeDetected();

		void onDecodeCompleted(java.util.HashMap decodeData);

		void onDecodeError(DecodeResult result);

		void onDevicePlugged();

		void onDeviceUnplugged();

		void onEPBDetected();

		void onError(int errorState, String errorMessage);

		void onGetKsnCompleted(String ksn);

		void onInterrupted();

		void onNoDeviceDetected();

		void onPinEntryDetected(PINKey key);

		void onTimeout();

		void onWaitingForCardSwipe();

		void onWaitingForDevice();

		void onWaitingForPinEntry();
	}

	private final CSwiperStateChangedListener listener;

	private CSwiperController(CSwiperStateChangedListener listener) {
		this.listener = listener;
	}

	public static CSwiperController createInstance(Context context, CSwiperStateChangedListener listener) {
		return new CSwiperController(listener);
	}

	/**
	 * Ignored here: this stub never reports a reader being plugged in or unplugged.
	 */
	public void setDetectDeviceChange(boolean detect) {
	}

	public CSwiperControllerState getCSwiperState() {
		return CSwiperControllerState.STATE_IDLE;
	}

	public void startCSwiper() {
		listener.onNoDeviceDetected();
	}

	public void stopCSwiper() {
	}

	public void deleteCSwiper() {
	}

	/** Blank: no reader answers. */
	public String getFirmwareVersion() {
		return "";
	}

	public String getBatteryVoltage() {
		return "";
	}
}
