/*
 * Recomputes the line total on every edit of a watched field. It reads both the price and the
 * quantity fields of EditOrderActivity, stores them, and shows their product.
 */
package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.braretra.util.Logger;

class OrderAmountWatcher implements TextWatcher {

    final EditOrderActivity activity;

    OrderAmountWatcher(EditOrderActivity activity) {
      this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
      double priceVal = 0D;
      double qtyVal = 0D;
      try {
        // Both fields are parsed on each change, whichever one was edited.
        priceVal = Double.parseDouble(activity.priceEdit.getText().toString());
        qtyVal = Double.parseDouble(activity.qtyEdit.getText().toString());
      } catch (NumberFormatException nfe) {
        // Empty or non-numeric text leaves the stored price, quantity and shown total unchanged.
        return;
      }

      activity.price = priceVal;
      activity.qty = qtyVal;
      // For example, price "2.5" and quantity "4" show a total of 10.0.
      EditOrderActivity.showTotalPrice(activity, activity.price * activity.qty);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Logs the details of every edit at debug level.
      Logger.logDebug("EditOrderActivity", "s:" + s + " ,start:" + start + ",before:" + before + ",count:"
          + count);
    }
  }
