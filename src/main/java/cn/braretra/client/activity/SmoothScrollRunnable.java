package cn.braretra.client.activity;

/**
 * Scrolls the category grid 200 pixels horizontally. It does nothing if the grid is missing.
 */
class SmoothScrollRunnable implements Runnable {

    final EditSauceActivity activity;

    SmoothScrollRunnable(EditSauceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
	  if(activity.catxGrid !=null)
		  activity.catxGrid.smoothScrollBy(200, 0);
	}
	
   }
