package cn.braretra.client.sauce;

import android.content.Context;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;

import java.util.List;

/**
 * The idle flag of the table session, set when a table opens. On the ordering screen it watches
 * the screen's use: every line ordered, and every set-meal child tied to its
 * main item, counts as the waiter's activity on the session's idle clock. It also tells whether a
 * menu button shows the item's pinyin under its name.
 */
public class IdleMonitor {

    /**
     * The flag is static, so one value serves every monitor in the process.
     */
    public static boolean enabled = false;

    private final Context context;

    public IdleMonitor(Context context) {
        this.context = context;
    }

    /**
     * Only the activity time is recorded; the order is not read.
     */
    public void track(Order order) {
        OrderService.getInstance(context).onUserActivity();
    }

    /** The set's children are about to join the main item with this guid. */
    public void linkChildren(List orders, String fatherGuid) {
        // Linking counts as activity just like ordering a line.
        OrderService.getInstance(context).onUserActivity();
    }

    /** The pinyin is shown under a Chinese name; an English name needs none. */
    public boolean matchesPinyin(String name, String pinyin) {
        // Both conditions must hold: a blank pinyin hides it even under a Chinese name.
        return TextUtil.isNotBlank(pinyin) && TextUtil.hasWideChars(name);
    }
}
