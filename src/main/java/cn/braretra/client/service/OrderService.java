package cn.braretra.client.service;

import cn.braretra.client.model.Order;
import cn.braretra.client.model.UserInfo;

/**
 * The ordering session of this device: the logged-in user and the languages in use. State is
 * static, so every screen and task sees the same session.
 */
public class OrderService
{

    private static UserInfo currentUser;

    public static UserInfo getCurrentUser()
    {
        return currentUser;
    }

    /** Null logs the user out. */
    public static void setCurrentUser(UserInfo user)
    {
        currentUser = user;
    }

    /** The UI language ("en", "zh_rCN", "zh_rTW") is the one kept in AppSettings.appLanguage. */
    public static void setLanguage(String language)
    {
        AppSettings.appLanguage = language;
    }

    /**
     * Item name in the menu language: menu language "1" gives the first name, any other the second
     * name.
     */
    public static String getItemName(Order order)
    {
        return "1".equals(AppSettings.menuLanguage) ? order.getName() : order.getSecondName();
    }

}
