/*
 * Reacts to the delivery radio group. It shows or hides the fee and time rows of
 * EditDeliveryActivity, resets the fee field and records the chosen type. It reaches the activity
 * through the DeliveryLoadTask that created it.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.RadioGroup;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextUtil;

class DeliveryModeListener implements RadioGroup.OnCheckedChangeListener {

    final DeliveryLoadTask task;

    DeliveryModeListener(DeliveryLoadTask task) {
      this.task = task;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      // To-go hides both rows and resets the fee to the default. Unlike the other two branches, it
      // leaves deliveryMode unchanged.
      if (checkedId == task.activity.togoRadio.getId()) {
        task.activity.feeLayout.setVisibility(View.GONE);
        task.activity.timeLayout.setVisibility(View.GONE);
        task.activity.feeEdit.setText(task.activity.defaultFee + "");
        task.activity.deliveryType = "TOGO";
      } else if (checkedId == task.activity.deliveryRadio.getId()) {
        task.activity.deliveryMode = checkedId;
        task.activity.feeLayout.setVisibility(View.VISIBLE);
        task.activity.timeLayout.setVisibility(View.VISIBLE);
        // The configured delivery fee is preferred when it is not blank; otherwise the default fee
        // is shown.
        if (TextUtil.isNotBlank(AppSettings.deliveryFee)) {
          task.activity.feeEdit.setText(AppSettings.deliveryFee + "");
        } else {
          task.activity.feeEdit.setText(task.activity.defaultFee + "");
        }
        task.activity.deliveryType = "DELIVERY";
      } else if (checkedId == task.activity.pickupRadio.getId()) {
        task.activity.deliveryMode = checkedId;
        task.activity.feeLayout.setVisibility(View.GONE);
        task.activity.timeLayout.setVisibility(View.VISIBLE);
        task.activity.feeEdit.setText(task.activity.defaultFee + "");
        task.activity.deliveryType = "PICKUP";
      }
      else {
        // Any other id, such as -1 when the group is cleared, writes TOGO directly on the current
        // bill instead of on the activity's deliveryType field.
        EditDeliveryActivity.currentBill.setDeliveryType("TOGO");
      }
    }
  }
