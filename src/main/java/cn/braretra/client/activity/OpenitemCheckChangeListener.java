/*
 * Keeps the activity's location code string and its per-location checked flags in step with a
 * compound button. Checking prepends the location's code and unchecking strips it; in both cases
 * the flag at the index held in the button's tag is flipped.
 */
package cn.braretra.client.activity;

import android.widget.CompoundButton;

import cn.braretra.util.TextUtil;

class OpenitemCheckChangeListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    OpenitemCheckChangeListener(OpenitemActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked) {
            // The code of the location the box names is prepended to the string.
            activity.locationCodes = (new StringBuilder(String.valueOf(activity.getLocationCodeByName(buttonView.getText().toString())))).append(activity.locationCodes).toString();
        } else {
            // String.replace removes every occurrence of the code in the string, not only the
            // first.
            activity.locationCodes = activity.locationCodes.replace(activity.getLocationCodeByName(buttonView.getText().toString()), "");
        }
        String key = (String)buttonView.getTag();
        // The tag must hold an index as text, and the flag is flipped rather than set from
        // isChecked.
        activity.locationChecked[TextUtil.parseIntSafe(key)] = !activity.locationChecked[TextUtil.parseIntSafe(key)];
    }

    final OpenitemActivity activity;
}
