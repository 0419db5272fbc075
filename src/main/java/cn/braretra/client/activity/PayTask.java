package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

/**
 * 支付
 */
class PayTask extends AsyncTask<String, Void, String> {
	private final StationActivity2 activity;

	PayTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return processPayment(params);
	}

	protected String processPayment(String... params) {
		try {
			// The original id is kept in originalOrderId before currentOrderId is replaced by the
			// resolved id. If resolving fails, currentOrderId stays as it was.
			activity.originalOrderId = activity.currentOrderId;// 先把订单号缓存起来
			activity.currentOrderId = KitchenPrinter.resolveOrderId(activity.currentOrderId);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		// The request is built in cardBuffer, emptied first so an earlier swipe's request is not
		// sent again. Each field is a KEY=value pair ended by CRLF, and CVV is always empty.
		activity.cardBuffer.setLength(0);
		activity.cardRequest = activity.cardBuffer.append("TRANORD=")
				.append(activity.currentOrderId).append("\r\n")
				.append("TRANCARD=").append(activity.cardMaskedPan)
				.append("\r\n").append("TRANEXP=").append(activity.cardExpiry)
				.append("\r\n").append("TRANNAME=").append(activity.cardHolder)
				.append("\r\n").append("CVV=").append("").append("\r\n")
				.append("TRANFULL=").append(activity.cardTrack).toString();
		String isoisoResult = "";
		try {
			isoisoResult = KitchenPrinter.requestCardAuth(activity.cardMaskedPan, "AUTH",
					activity.totalDue, activity.cardRequest);
					
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		// Success is signalled by an empty TRANERROR field. If that exact marker is missing, the
		// text after TRANERROR= up to the next CRLF is shown as the failure reason. A response with
		// no TRANERROR= field (also "" when the request threw) shows the network error instead.
		if (isoisoResult.indexOf("TRANERROR=\r\n")==-1) {
			int start = isoisoResult.indexOf("TRANERROR=");
			if (start == -1) {
				activity.paymentError = activity.getString(R.string.msg_network_err_please_try_again);
				return "error";
			}
			String tranError = isoisoResult.substring(start);
			activity.paymentError = tranError
					.substring("TRANERROR=".length(), tranError
							.indexOf("\r\n"));
			return "error";
		} else {
			// Each field is read from its key up to the next CRLF, so every key used here must be
			// present and end with CRLF, or substring throws.
			int pos = isoisoResult.indexOf("RECORD_NUM=");
			String recordNum = isoisoResult.substring(pos);
			activity.receiptNo = recordNum.substring("RECORD_NUM=".length(),
					recordNum.indexOf("\r\n"));
			pos = isoisoResult.indexOf("TRAN_SEQ=");
			recordNum = isoisoResult.substring(pos);
			activity.transactionSeq = recordNum.substring("TRAN_SEQ=".length(),
					recordNum.indexOf("\r\n"));
			pos = isoisoResult.indexOf("TRANCARD=");
			recordNum = isoisoResult.substring(pos);
			activity.approvedCardNumber = recordNum.substring("TRANCARD=".length(),
					recordNum.indexOf("\r\n"));
			pos = isoisoResult.indexOf("TRANEXP=");
			recordNum = isoisoResult.substring(pos);
			activity.approvedExpiry = recordNum.substring("TRANEXP=".length(),
					recordNum.indexOf("\r\n"));
			pos = isoisoResult.indexOf("TRANNAME=");
			recordNum = isoisoResult.substring(pos);
			activity.approvedHolder = recordNum.substring(
					"TRANNAME=".length(), recordNum.indexOf("\r\n"));

			pos = isoisoResult.indexOf("TRANTYPE=");
			recordNum = isoisoResult.substring(pos);
			activity.transactionType = recordNum.substring("TRANTYPE="
					.length(), recordNum.indexOf("\r\n"));			
			pos = isoisoResult.indexOf("TRANAMT=");
			recordNum = isoisoResult.substring(pos);
			activity.approvedAmount = TextUtil.toDouble(recordNum.substring("TRANAMT="
					.length(), recordNum.indexOf("\r\n")));
			pos = isoisoResult.indexOf("TRANFL3=");
			recordNum = isoisoResult.substring(pos);
			activity.cardTransaction.setExtraData(recordNum.substring("TRANFL3=".length(),
					recordNum.indexOf("\r\n")));
			activity.cardTransaction.setCardNumber(activity.approvedCardNumber);
			activity.cardTransaction.setRecordNumber(TextUtil.parseIntSafe(activity.receiptNo));
			pos = isoisoResult.indexOf("TRANAPPL=");
			recordNum = isoisoResult.substring(pos);
			activity.cardTransaction.setApprovalCode(recordNum.substring("TRANAPPL=".length(),
					recordNum.indexOf("\r\n")));
			pos = isoisoResult.indexOf("TRANREF=");
			recordNum = isoisoResult.substring(pos);
			activity.cardTransaction.setReferenceNumber(recordNum.substring("TRANREF=".length(),
					recordNum.indexOf("\r\n")));
			activity.cardTransaction.setCardHolder(activity.approvedHolder);
			activity.printRequested = true;
			activity.billClosed = true;
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		this.onPaymentFinished(result);
	}

	protected void onPaymentFinished(String result) {
		// Only "" means success. "error" leaves the payment state untouched and shows the reason.
		if (result.equals("")) {
			activity.payCommand = "PAY";
			activity.paidAmount = activity.totalDue;
			activity.paymentMethod = "CHARGE";
			activity.paid = true;
			activity.updatePaymentDisplay();
			activity.recordPayment();
		} else {
			ToastUtil.showFailure(activity, activity.paymentError);
		}
	}
}
