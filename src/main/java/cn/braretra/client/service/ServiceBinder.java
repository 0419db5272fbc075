package cn.braretra.client.service;

import android.os.Binder;

/**
 * The binder of BraretraLocalService: hands the bound activity the service itself.
 */
public class ServiceBinder extends Binder
{

    private final BraretraLocalService service;

    public ServiceBinder(BraretraLocalService service)
    {
        this.service = service;
    }

    /**
     * Returns the instance given to the constructor; the field is final.
     */
    public BraretraLocalService getService()
    {
        return service;
    }

}
