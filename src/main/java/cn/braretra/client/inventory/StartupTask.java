/*
 * Refreshes authorization in the background if the last check is more than an hour old. Then, on
 * the UI thread, it updates the waiter button and opens StationActivity2 as a takeaway order with
 * floor 0 and table XX.
 */
package cn.braretra.client.inventory;

import android.content.Intent;
import android.os.AsyncTask;

import cn.braretra.client.activity.StationActivity2;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;

class StartupTask extends AsyncTask<String, Void, Boolean> {

    final BrareTraClientActivity activity;

    StartupTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return refreshSessionIfStale(strings);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onStartResult(result);
    }

    /**
     * Always returns true, and any exception from the check is swallowed, so the station screen
     * opens even when authorization cannot be refreshed. A gap of 3601 seconds triggers the check;
     * 3600 does not.
     */
    protected Boolean refreshSessionIfStale(String... string) {
        try {
            long now = System.currentTimeMillis();
            long diff = (now - AppSettings.lastDemoCheckTime) / 1000;
            if (diff > 60 * 60) {
                KitchenPrinter.checkAuthorization(activity.getApplicationContext());
            }
        } catch (Exception e) {
        }
        return true;
    }

    protected void onStartResult(Boolean result) {
        activity.updateWaiterButton();
        Intent stationIntent = new Intent(activity, StationActivity2.class);
        stationIntent.putExtra("floorId", "0");
        stationIntent.putExtra("tabid", "XX");
        stationIntent.putExtra("takeaway", true);

        activity.startActivity(stationIntent);
    }
}
