/*
 * When run, has the activity reconnect using its saved settings.
 */
package cn.braretra.client.inventory;

class ReloadRunnable implements Runnable {

    final BrareTraClientActivity activity;

    ReloadRunnable(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reconnectFromSettings();
    }
}
