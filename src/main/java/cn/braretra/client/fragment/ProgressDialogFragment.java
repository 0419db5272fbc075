/*
 * Horizontal progress dialog that cannot be cancelled: newInstance stores a title resource and a
 * message, and onCreateDialog builds a ProgressDialog from them starting at 0.
 */
package cn.braretra.client.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 进度提示
 * 
 * 
 */
public class ProgressDialogFragment extends DialogFragment {

  public static ProgressDialogFragment newInstance(int title, String message) {
    ProgressDialogFragment frag = new ProgressDialogFragment();
    Bundle args = new Bundle();
    args.putInt("title", title);
    args.putString("message", message);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    int title = getArguments().getInt("title");
    String message = getArguments().getString("message");

    //使用ProgressDialog显示进度条，并设置相关参数
    ProgressDialog pd=new ProgressDialog(getActivity());    
    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);        
    // The scale runs from 0 to 1000, so progress is set in thousandths; for example, 250 shows a
    // quarter.
    pd.setMax(1000);        
    pd.setProgress(0);
    pd.setTitle(title);
    pd.setMessage(message);
    // Neither the back key nor a tap outside closes it, so the code that shows it must dismiss it.
    pd.setCancelable(false);
    pd.setCanceledOnTouchOutside(false);
    
    return pd;
  }
  
}
