/*
 * Dialog button handler: whichever button it is attached to, pressing it makes the owning activity
 * clear its session and exit.
 */
package cn.braretra.client.inventory;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final BrareTraClientActivity activity;

    ConfirmClickListener(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearSessionAndExit();
    }
}
