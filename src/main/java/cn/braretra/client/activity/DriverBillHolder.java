/*
 * Holds the five child views of one bill row, so DriverBillAdapter can rebind a recycled row
 * without finding them again.
 */
package cn.braretra.client.activity;

import android.widget.CheckBox;
import android.widget.TextView;

class DriverBillHolder {
    final DriverBillAdapter adapter;
    CheckBox checkBox;
    TextView idView;
    TextView typeView;
    TextView nameView;
    TextView payView;

    DriverBillHolder(DriverBillAdapter adapter) {
      this.adapter = adapter;
    }
  }
