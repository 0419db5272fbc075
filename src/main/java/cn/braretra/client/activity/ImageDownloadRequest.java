package cn.braretra.client.activity;

/**
 * What MenuImageDownloadTask fetches: the base URL of the picture server and the local menu-picture
 * folder the pictures are saved to.
 */
class ImageDownloadRequest {

	/**
	 * Given without a trailing "/": the task adds it.
	 */
	String url;
	String storageDir;

	final DiPreferenceActivity activity;

	ImageDownloadRequest(DiPreferenceActivity activity) {
		this.activity = activity;
	}

}
