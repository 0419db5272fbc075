/*
 * Handles a dialog button by dismissing the dialog only. It keeps a reference to
 * EditDriverActivity but never uses it.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;

class DriverCancelClickListener implements DialogInterface.OnClickListener {

    final EditDriverActivity activity;

    DriverCancelClickListener(EditDriverActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }

  }
