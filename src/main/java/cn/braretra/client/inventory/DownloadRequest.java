/*
 * Holds one download's URL, target file name and save directory, plus two free-text fields,
 * together with the activity that created it.
 */
package cn.braretra.client.inventory;

//请求参数封装
public class DownloadRequest {

    public String url;
    public String fileName;
    public String saveDir;
    public String remark;
    public String description;

    final BrareTraClientActivity activity;

    public DownloadRequest(BrareTraClientActivity activity) {
        this.activity = activity;
    }

}
