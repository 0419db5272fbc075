/*
 * Handles a choice in a language list. It maps item index 0, 1 or 2 to a locale code, applies the
 * code and saves it under pref_app_languages, then dismisses the dialog and restarts the activity
 * so the new language takes effect.
 */
package cn.braretra.client.inventory;

import android.content.DialogInterface;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;

class LanguageClickListener implements DialogInterface.OnClickListener {

    final BrareTraClientActivity activity;

    LanguageClickListener(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String languages = "";
        switch (which) {
            case 0:
                languages = "en";
                break;
            case 1:
                languages = "zh_rCN";
                break;
            case 2:
                languages = "zh_rTW";
                break;
            // Any other index leaves languages empty, and that empty code is still applied and
            // saved.
            default:
                break;
        }
        OrderService.setLanguage(languages);
        AppSettings.saveString(activity.getApplicationContext(), "pref_app_languages", languages);
        dialog.dismiss();
        activity.restartActivity();
    }
}
