package cn.braretra.client.sauce;

import android.content.Context;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;

import java.util.List;

/**
 * The idle flag of the table session, set when a table opens, and the station's small helpers: the
 * user activity of ordering, the father guid of a set meal's lines and the pinyin line of the menu.
 */
public class IdleMonitor {

    public static boolean enabled = false;

    private final Context context;

    public IdleMonitor(Context context) {
        this.context = context;
    }

    /**
     * Before a child joins a set: a set's main line whose own guid is the children's father guid (a
     * sent set) takes it as its father guid too, so all lines of the set share one father guid.
     */
    public void linkChildren(List orders, String fatherGuid) {
        for (Object line : orders) {
            Order order = (Order) line;
            if (order.getSetDinnerFlag() == 1 && fatherGuid.equals(order.getGuid())) {
                order.setFatherGuid(fatherGuid);
            }
        }
    }

    /** An order line added is user activity: the device is not idle. */
    public void track(Order order) {
        OrderService.getInstance(context).onUserActivity();
    }

    /** Whether the pinyin spells the name: a name in Chinese characters with a pinyin given. */
    public boolean matchesPinyin(String name, String pinyin) {
        return TextUtil.hasWideChars(name) && TextUtil.isNotBlank(pinyin);
    }
}
