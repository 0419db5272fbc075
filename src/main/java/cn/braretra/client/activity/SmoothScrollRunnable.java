package cn.braretra.client.activity;

/**
 * Scrolls the modifier results 200 pixels horizontally. It does nothing if their scroll view is
 * missing.
 */
class SmoothScrollRunnable implements Runnable {

    final EditSauceActivity activity;

    SmoothScrollRunnable(EditSauceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
	  if(activity.horizontalScroll !=null)
		  activity.horizontalScroll.smoothScrollBy(200, 0);
	}
	
   }
