/*
 * Listens for the card reader library's incoming-call broadcast. When it arrives, it clears the
 * payment fields, shows a notice, and stops the reader unless the reader is already idle.
 */
package cn.braretra.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.braretra.client.inventory.R;

import com.bbpos.cswiper.CSwiperController;

class PaymentCardReaderReceiver
        extends BroadcastReceiver
{

    PaymentCardReaderReceiver(PaymentInterface paymentActivity)
    {
        super();
        activity = paymentActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Any other action is ignored, and equals is called on getAction's result, so an Intent
        // with no action would throw here.
        if (intent.getAction().equals("com.bbpos.cswiper.INCOMING_CALL"))
        {
            activity.resetFields();
            activity.displayMsg.setText(R.string.IncomingCallDetected);
            try
            {
                // Stopping is skipped when the reader is idle; an IllegalStateException from the
                // controller clears the fields again and is shown as a message.
                if (activity.cSwiper.getCSwiperState() != CSwiperController.CSwiperControllerState.STATE_IDLE)
                {
                    activity.cSwiper.stopCSwiper();
                }
            } catch (IllegalStateException ex)
            {
                activity.resetFields();

                activity.displayMsg.setText((new StringBuilder("IllegalStateException: ")).append(ex.getMessage()).toString());
            }
        }
    }

    final PaymentInterface activity;
}
