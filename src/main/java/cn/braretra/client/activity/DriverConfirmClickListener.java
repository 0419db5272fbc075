/*
 * Handles the confirm button of the driver text dialog. It reads the typed text and passes it,
 * with the action code and driver id that dialogMode calls for, to EditDriverActivity.runAction.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;

import cn.braretra.client.model.Driver;

/**
 * Runs the driver action chosen by dialogMode: mode 1 adds a driver (action 2), and mode 3 renames
 * the selected driver (action 3).
 */
class DriverConfirmClickListener implements DialogInterface.OnClickListener {

    final EditDriverActivity activity;

    DriverConfirmClickListener(EditDriverActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      String custom = activity.dialogEditText.getText().toString();

      switch (activity.dialogMode) {
      case 1:
        // Adding needs no driver id, so an empty one is passed.
        EditDriverActivity.runAction(activity, "2", custom, "");
        break;

      case 3:
        // A rename with no selected driver (selectedIndex -1) does nothing.
        if (activity.selectedIndex > -1) {
          EditDriverActivity.runAction(activity, "3", custom, ((Driver) activity.driverEntries
              .get(activity.selectedIndex)).getId());
        }
        break;
      // Any other dialog mode, such as 2, closes the dialog without running an action.
      default:
        break;
      }
    }
  }
