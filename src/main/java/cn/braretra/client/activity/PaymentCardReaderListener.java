/*
 * Receives state callbacks from the card reader controller and turns them into updates on the
 * payment screen. A swipe shows a reading message. A completed decode shows the result, packs the
 * tip, the total, the orders and the card fields into an Intent, and finishes the activity with
 * result code 70. Decode errors, device errors, timeouts and interruptions each show a status
 * text, several of them after resetting the fields. The EPB and PIN callbacks are left empty.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import cn.braretra.client.inventory.R;
import cn.braretra.util.TextUtil;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;
import com.bbpos.cswiper.CSwiperController.DecodeResult;
import com.bbpos.cswiper.CSwiperController.PINKey;

import java.util.HashMap;

class PaymentCardReaderListener
        implements CSwiperStateChangedListener
{

    PaymentCardReaderListener(PaymentInterface paymentActivity)
    {
        activity = paymentActivity;
    }

    public void onCardSwipeDetected()
    {
        activity.showReadingCardData();
    }

    public void onDecodeCompleted(HashMap decodeData)
    {
        // The card fields put into the Intent below are read from the activity after
        // showDecodeResult has run on decodeData.
        activity.showDecodeResult(decodeData);
        Intent backData = new Intent();
        backData.putExtra("tips", (new StringBuilder()).append(activity.tipEdit.getText()).toString());
        // The amount sent is the larger of the activity total and the number in the cash field.
        // With a total of 25.0, a field of 30 sends 30.0 and a field of 20 sends 25.0; a field
        // equal to the total takes the else branch but sends the same value.
        if (TextUtil.toDouble((new StringBuilder()).append(activity.cashChangeEdit.getText()).toString()) < activity.total)
        {
            backData.putExtra("totalPriceContainsTax", activity.total);
        } else
        {
            backData.putExtra("totalPriceContainsTax", TextUtil.toDouble((new StringBuilder()).append(activity.cashChangeEdit.getText()).toString()));
        }
        // The orders list is sent as an Object array built by toArray.
        backData.putExtra("mOrders", activity.orders.toArray());
        backData.putExtra("status", activity.status);
        backData.putExtra("expiryDate", activity.expiryDate);
        backData.putExtra("cardHolderName", activity.cardHolderName);
        backData.putExtra("track", activity.track2Data);
        backData.putExtra("maskedPAN", activity.maskedPan);
        // The caller gets backData with result code 70, and finish closes the payment screen
        // straight after.
        activity.setResult(70, backData);
        activity.finish();
    }

    /**
     * The three known decode failures each get their own message, and any other DecodeResult value
     * shows the unknown-error text.
     */
    public void onDecodeError(DecodeResult decodeResult)
    {
        if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL)
        {
            activity.showStatusResource(R.string.BadSwipe);
        } else if (decodeResult == DecodeResult.DECODE_CRC_ERROR)
        {
            activity.showStatusResource(R.string.CRCError);
        } else if (decodeResult == DecodeResult.DECODE_COMM_ERROR)
        {
            activity.showStatusResource(R.string.CommunicationError);
        } else
        {
            activity.showStatusResource(R.string.UnknownDecodeError);
        }
    }

    public void onDevicePlugged()
    {
        // Toast.makeText takes a Context, so whatever implements PaymentInterface must be a
        // Context; the toast is placed at bottom centre with no offset.
        Toast toast = Toast.makeText(activity, R.string.CSwiperPlugged, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public void onDeviceUnplugged()
    {
        Toast toast = Toast.makeText(activity, R.string.CSwiperUnplugged, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public void onEPBDetected()
    {
    }

    /**
     * Codes -1 to -5 get a name, and any other code leaves the name empty, so only a space and the
     * controller's message are shown. For example, -3 with message "x" shows
     * "ERROR_FAIL_TO_GET_KSN x".
     */
    public void onError(int errorState, String errorMessage)
    {
        String error = "";

        if (errorState == -1)
        {
            error = "ERROR";
        } else if (errorState == -2)
        {
            error = "ERROR_FAIL_TO_START";
        } else if (errorState == -3)
        {
            error = "ERROR_FAIL_TO_GET_KSN";
        } else if (errorState == -4)
        {
            error = "ERROR_FAIL_TO_GET_FIRMWARE_VERSION";
        } else if (errorState == -5)
        {
            error = "ERROR_FAIL_TO_GET_BATTERY_VOLTAGE";
        }

        activity.showStatusMessage((new StringBuilder(String.valueOf(error))).append(" ").append(errorMessage).toString());
    }

    public void onGetKsnCompleted(String ksn)
    {
        // The fields are reset before the KSN is shown, and decodedDump is replaced rather than
        // appended to.
        activity.resetFields();
        activity.displayMsg.setText(R.string.GetKsnCompleted);
        activity.displayMsg.setText(activity.displayMsg.getText());
        activity.ksnView.setText(ksn);
        activity.decodedDump = (new StringBuilder()).append("ksn: ").append(ksn).toString();
    }

    public void onInterrupted()
    {
        // Interruption, missing device and timeout all clear the fields before setting their
        // message, so no earlier card data stays on screen.
        activity.resetFields();
        activity.displayMsg.setText(R.string.Interrupted);
    }

    public void onNoDeviceDetected()
    {
        activity.resetFields();
        activity.displayMsg.setText(R.string.CSwiperIsNotDetected);
    }

    public void onPinEntryDetected(PINKey pinKey)
    {

    }

    public void onTimeout()
    {
        activity.resetFields();
        activity.displayMsg.setText(R.string.Timeout);
    }

    public void onWaitingForCardSwipe()
    {
        // The waiting states change only the message and leave the fields as they are.
        activity.displayMsg.setText(R.string.WaitingCardSwipe);
    }

    public void onWaitingForDevice()
    {
        activity.displayMsg.setText(R.string.WaitingForDevice);

    }

    public void onWaitingForPinEntry()
    {

    }

    final PaymentInterface activity;
}
