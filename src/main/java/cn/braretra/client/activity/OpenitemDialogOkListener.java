/*
 * Rebuilds the activity's location code string from the checked flags when the dialog button is
 * pressed, then redraws the location views and closes the dialog.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;

class OpenitemDialogOkListener
        implements android.content.DialogInterface.OnClickListener
{

    OpenitemDialogOkListener(OpenitemActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Checked codes are prepended once, any earlier copy taken out; unchecked codes are removed
        // wherever they occur in the string.
        for(int i = 0; i < activity.locationChecked.length; i++) {
            // Index i is read from both locations and locationChecked, so locations needs at least
            // as many entries as there are flags.
            String location = (String) activity.locations.get(i);
            if (activity.locationChecked[i]) {
                // Removing the code before prepending it keeps a checked code from appearing
                // twice. With both flags checked, codes A and B, and the string "A", step 0 gives
                // "A" and step 1 gives "BA", so later checked entries end up in front.
                activity.locationCodes = (new StringBuilder(String.valueOf((activity.getLocationCodeByName(location))))).append(activity.locationCodes.replace(activity.getLocationCodeByName(location), "")).toString();
            } else {
                activity.locationCodes = activity.locationCodes.replace(activity.getLocationCodeByName(location), "");
            }
        }
        activity.refreshLocationViews();
        dialog.dismiss();
    }

    final OpenitemActivity activity;
}
