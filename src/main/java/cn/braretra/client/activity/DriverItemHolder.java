/*
 * Caches the id, name and state views of one driver row for reuse by DriverListAdapter.
 */
package cn.braretra.client.activity;

import android.widget.TextView;

class DriverItemHolder {
    final DriverListAdapter adapter;
    TextView idView;
    TextView nameView;
    TextView stateView;

    DriverItemHolder(DriverListAdapter adapter) {
      this.adapter = adapter;
    }
  }
