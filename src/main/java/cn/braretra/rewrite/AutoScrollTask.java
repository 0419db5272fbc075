package cn.braretra.rewrite;

import java.util.TimerTask;

/**
 * Asks the gallery's handler to move one item on (message what == 1) each time it runs.
 */
class AutoScrollTask extends TimerTask {

	AutoScrollTask(MyGallery parent) {
		gallery = parent;
	}

	@Override
	public void run() {
		// Runs on the Timer thread. The handler delivers the message on its own looper thread.
		gallery.handler.sendEmptyMessage(1);
	}

	final MyGallery gallery;
}
