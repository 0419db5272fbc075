/*
 * Links EditOrderMenuActivity to the order service. On connect it stores the service from the
 * binder in a static field, notifies the activity and marks it bound. On disconnect it only clears
 * the bound flag.
 */
package cn.braretra.client.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.braretra.client.service.ServiceBinder;

class MenuServiceConnection implements ServiceConnection {

    final EditOrderMenuActivity activity;

    MenuServiceConnection(EditOrderMenuActivity activity) {
      this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
      // The binder must be a ServiceBinder, or this cast throws.
      EditOrderMenuActivity.service = ((ServiceBinder) binder).getService();
      activity.notifyServiceBound();
      // bound is set after notifyServiceBound, so that call still sees it as false.
      activity.bound = true;
    }

    public void onServiceDisconnected(ComponentName name) {
      // The static service reference is left as it was.
      activity.bound = false;
    }

  }
