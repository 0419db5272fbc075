/*
 * Confirm handler of the update dialog. It stores the typed server address in the static
 * UpdateDialogFragment.serverAddress. If the address contains "http" or passes
 * TextUtil.isValidIpAddress, it is sent to the activity as result code 36 with download type
 * local; otherwise the host shows an error.
 */
package cn.braretra.client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.TextUtil;

class UrlConfirmListener implements DialogInterface.OnClickListener {
	final UpdateDialogFragment host;

      UrlConfirmListener(UpdateDialogFragment outer) {
        this.host = outer;
      }
      @Override
      public void onClick(DialogInterface dialog, int which) {
      	
    	  // Appending "" turns the field's CharSequence into a String.
    	  UpdateDialogFragment.serverAddress = host.ipInput.getText()+"";
  		if(UpdateDialogFragment.serverAddress.indexOf("http")>-1){
  			Bundle args = new Bundle();
  			args.putString("downloadType", "local");
  			args.putString("ip", UpdateDialogFragment.serverAddress);
  			
  			// A detached fragment has no activity, so no result is sent rather than casting null.
  			if(host.getActivity()!=null) {
  		        BaseFragmentActivity activity = (BaseFragmentActivity)host.getActivity();
  		        activity.onDialogResult(36, args);
  		     }
  			
  		}else if(TextUtil.isValidIpAddress(UpdateDialogFragment.serverAddress)){
  			Bundle args = new Bundle();
  			args.putString("downloadType", "local");
  			args.putString("ip", UpdateDialogFragment.serverAddress);
  			
  			if(host.getActivity()!=null) {
  		        BaseFragmentActivity activity = (BaseFragmentActivity)host.getActivity();
  		        activity.onDialogResult(36, args);
  		     }
  		}else{
  			host.showError();
  		}
  	 
      }
    }
