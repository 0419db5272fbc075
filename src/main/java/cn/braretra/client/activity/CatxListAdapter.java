/*
 * Backs a list view with a list of Category objects and shows each one as a single text row whose
 * label follows the app language.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Category;
import cn.braretra.client.service.OrderService;

import java.util.List;

class CatxListAdapter extends BaseAdapter
{
  public CatxListAdapter(Context context, List items)
  {
    this.inflater = LayoutInflater.from(context);
    // The list is stored as passed in, so later changes to it appear once the list view is
    // notified.
    this.items = items;
  }

  public int getCount() {
    return this.items.size();
  }

  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  public long getItemId(int position)
  {
    // The row position doubles as the item id.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;

    if (view == null) {
      // A row is inflated only when no recycled view is offered. The root of edit_catx_list_item
      // is cast to TextView below, so it has to be a TextView.
      view = this.inflater.inflate(R.layout.edit_catx_list_item, null);
    }

    Category cx = (Category) this.items.get(position);
    // Only the exact language code "en" shows the English name. Any other value, including null,
    // shows the local name.
    String showx = "en".equals(OrderService.getAppLanguage()) ? cx.getEnglishName() : cx.getLocalName();
    ((TextView)view).setText(showx);
    return view;
  }

  private final LayoutInflater inflater;
  private final List items;
}
