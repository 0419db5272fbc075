package cn.braretra.client.sauce;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The options of a menu item for the option list: the item's optn first entries of e1..e4 (first
 * names), c1..c4 (second names) and p1..p4 (prices). The chosen one is applied to the item: its
 * names go after the item's names and its price, when it has one, replaces the item's.
 */
public class MenuItemAdapter {

	/**
	 * The list is replaced by each loadOptions, so getOptions returns the latest load.
	 */
	private List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();

	/** The list screen it serves; the options need nothing of it. */
	public MenuItemAdapter(Context context) {
	}

	public List loadOptions(Menux menux) {
		String[] first = { menux.getE1(), menux.getE2(), menux.getE3(), menux.getE4() };
		String[] second = { menux.getC1(), menux.getC2(), menux.getC3(), menux.getC4() };
		double[] prices = { menux.getP1(), menux.getP2(), menux.getP3(), menux.getP4() };
		options = new ArrayList<Map<String, Object>>();
		// There are at most four options. A lower site count stops earlier, and a higher one still
		// stops at four.
		for (int i = 0; i < first.length && i < menux.getSiteCount(); i++) {
			Map<String, Object> option = new HashMap<String, Object>();
			// An empty name falls back to the other one, so an option with only a second name
			// shows that name in both places.
			option.put("first", TextUtil.defaultIfEmpty(first[i], second[i]));
			option.put("second", TextUtil.defaultIfEmpty(second[i], first[i]));
			option.put("price", Double.valueOf(prices[i]));
			// Menu language "1" lists the first names; any other value lists the second names.
			option.put("name", "1".equals(AppSettings.menuLanguage) ? option.get("first") : option.get("second"));
			// A zero price shows no text; 4.5 shows "4.50".
			option.put("priceText", prices[i] == 0 ? "" : TextUtil.formatWithPattern("#0.00", prices[i]));
			options.add(option);
		}
		return options;
	}

	public ListAdapter createListAdapter(Context context, List options) {
		return new SimpleAdapter(context, options, R.layout.sitem_list_item, new String[] { "name", "priceText" },
				new int[] { R.id.sitem_list_item_name, R.id.sitem_list_item_price });
	}

	public List getOptions() {
		return options;
	}

	/** The option's names are put before any ordering rule (",,,") of the first name. */
	public void applyOption(Menux menux, int position, List options) {
		// Position indexes the list passed in; an out-of-range position throws.
		Map option = (Map) options.get(position);
		String first = menux.getBoxeng();
		// A rule needs rule > 0, so ",,," at index 0 counts as none and the suffix goes at the
		// end. For example, "Soup,,,A" with "Large" becomes "Soup Large,,,A".
		int rule = first.indexOf(",,,");
		String suffix = " " + option.get("first");
		menux.setBoxeng(rule > 0 ? first.substring(0, rule) + suffix + first.substring(rule) : first + suffix);
		menux.setBoxchn(menux.getBoxchn() + " " + option.get("second"));
		// The kitchen text is the item's kitchen description, or empty when it has none, plus the
		// option's first name.
		menux.setKitchenDesc(TextUtil.defaultIfEmpty(menux.getKitdes(), "") + suffix);
		double price = ((Double) option.get("price")).doubleValue();
		// A zero price keeps the item's own price.
		if (price != 0) {
			menux.setPrice(price);
		}
	}
}
