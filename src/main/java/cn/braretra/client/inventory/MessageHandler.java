/*
 * Dispatches messages on the activity's handler. Code 100 carries the path of a downloaded version
 * file; its content becomes the server version name and is compared with the installed version to
 * relabel the update button. Code 0 carries a notice string that, for a logged-in user, scrolls
 * across SelectTableActivity's rolling text view for 30 seconds, with refreshTask posted after the
 * same delay. Other codes go straight to the base Handler.
 */
package cn.braretra.client.inventory;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import cn.braretra.client.activity.SelectTableActivity;

class MessageHandler extends Handler {

    final BrareTraClientActivity activity;

    MessageHandler(BrareTraClientActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Code 0 leaves the switch and falls through to the marquee code below, whereas
                // code 100 and the default case return early.
                break;
            case 100:
                String path = (String) msg.obj;
                // Code 100 is what VersionCheckThread sends; the path is empty when its download
                // failed, and readFileContent receives it as is.
                String serverVersionName = activity.readFileContent(path);
                BrareTraClientActivity.versionName = serverVersionName;
                activity.refreshTitle();
                Button updateButton = (Button) activity.findViewById(R.id.btn_update_check);
                String appVersion = activity.getAppVersion();
                if (appVersion != "") {
                    // When the versions match, the label shows only the current version; otherwise
                    // the update-available text is added after a slash.
                    if (appVersion.equals(serverVersionName)) {
                        updateButton.setText(activity.getString(R.string.check_update) + activity.getString(R.string.current_version) + " " + appVersion);
                    } else {
                        updateButton.setText(activity.getString(R.string.check_update) + activity.getString(R.string.current_version) + " " + appVersion + "/" + activity.getString(R.string.v_update));
                    }
                    super.handleMessage(msg);
                }
                return;
            default:
                super.handleMessage(msg);
                return;
        }
        String scrollingMarquee = (String) msg.obj;
        if (BrareTraClientActivity.loggedIn) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int windowWidth = displayMetrics.widthPixels;
            int windowHeight = displayMetrics.heightPixels;
            // Slides the text from the right screen edge to a negative x equal to text length plus
            // width. For example, a width of 800 and a 20-character notice move from 800 to -820.
            Animation animation = new TranslateAnimation((float) windowWidth, (float) (-(scrollingMarquee.length() + windowWidth)), 0.0f, 0.0f);
            animation.setDuration(30000);
            animation.setRepeatCount(0);
            if (SelectTableActivity.rollTextView != null) {
                SelectTableActivity.rollTextView.setVisibility(View.VISIBLE);
                SelectTableActivity.rollTextView.setAnimation(animation);
                SelectTableActivity.rollTextView.setText(scrollingMarquee);
                // refreshTask is queued to match the 30000 ms animation; nothing is posted when
                // the view is absent or the user is not logged in.
                activity.mainHandler.postDelayed(activity.refreshTask, 30000);
            }
        }
        super.handleMessage(msg);
    }
}
