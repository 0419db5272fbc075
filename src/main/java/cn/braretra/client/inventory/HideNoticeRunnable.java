/*
 * Hides SelectTableActivity's shared static rolling text view, and does nothing when that view has
 * not been set.
 */
package cn.braretra.client.inventory;

import android.view.View;

import cn.braretra.client.activity.SelectTableActivity;

class HideNoticeRunnable implements Runnable {

    final BrareTraClientActivity activity;

    HideNoticeRunnable(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (SelectTableActivity.rollTextView!=null) {
            SelectTableActivity.rollTextView.setVisibility(View.GONE);
        }
    }
}
