/*
 * Adds the menu stored in a checkbox's tag to the activity's order when the box becomes checked.
 * Unchecking does nothing.
 */
package cn.braretra.client.activity;

import android.widget.CompoundButton;

class MenuCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ImageMenuAdapter adapter;

    MenuCheckListener(ImageMenuAdapter imageMenuAdapter) {
        adapter = imageMenuAdapter;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.activity.addMenuItemOrder(buttonView.getTag());
        }
    }
}
