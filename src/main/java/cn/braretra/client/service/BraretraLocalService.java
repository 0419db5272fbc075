package cn.braretra.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.braretra.client.db.MenuxOpenHelper;

import java.util.List;

/**
 * Local service that the order-menu editor binds to: it reads the categories and menu items of the
 * local menu database.
 */
public class BraretraLocalService extends Service
{

    private MenuxOpenHelper menuDatabase;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The database is opened before any bind, so findByType and queryMenux can use it for the
        // whole life of the service.
        menuDatabase = new MenuxOpenHelper(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new binder wrapping this service.
        return new ServiceBinder(this);
    }

    /** The categories of a menu type. */
    public List findByType(String menutype)
    {
        return menuDatabase.findCatxByMenutype(menutype);
    }

    /** The items of one category (menu type and group) of the menu. */
    public List queryMenux(String menutype, String groupx)
    {
        return menuDatabase.findByMenutypeGroupx(menutype, groupx);
    }

    @Override
    public void onDestroy()
    {
        // The database is closed before the superclass teardown, and menu queries must not run
        // after this.
        menuDatabase.close();
        super.onDestroy();
    }

}
