/*
 * Shows the order-menu fragment layout and keeps BraretraLocalService bound while the activity is
 * started. onStart binds with BIND_AUTO_CREATE, and onStop unbinds only when bound is true. After
 * binding, notifyServiceBound passes control to the ActivityCallback registered through
 * setListener, so a listener must be registered for that step to finish.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.BraretraLocalService;
import cn.braretra.util.Logger;

public class EditOrderMenuActivity extends FragmentActivity {

    private final static String TAG = "EditOrderMenuActivity";
    public static BraretraLocalService service;
    boolean bound = false;
    private ActivityCallback listener;

    public void setListener(ActivityCallback listener) {
        Logger.logInfo(TAG, "reg listener..");
        this.listener = listener;
    }

    private final ServiceConnection serviceConnection = new MenuServiceConnection(
            this);

    protected void notifyServiceBound() {
        Logger.logInfo(TAG, "after service have bind..");
        // Polls every 100 ms and blocks the calling thread until setListener has stored a
        // listener; an interrupt is printed and polling goes on.
        while (listener == null) {
            // wait until a listener has registered
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onComplete();
        } else
            Logger.logError(TAG, " no OnServiceConnectedListner");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_order_menu_fragment);
    }

    @Override
    protected void onStart() {
        Logger.logInfo(TAG, "start...");
        super.onStart();
        Intent intent = new Intent(this, BraretraLocalService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        Logger.logInfo(TAG, "stop...");
        super.onStop();
        // The bound flag keeps unbindService from running for a connection that is not marked
        // bound.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

}
