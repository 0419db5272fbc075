package cn.braretra.client.service;

/**
 * Progress published by the download and data loading tasks: a progress count and the message
 * shown beside it.
 */
public class ProgressInfo
{

    /**
     * Nothing checks the progress range, and message may be null.
     */
    public int progress;
    public String message;

    public ProgressInfo(int progress, String message)
    {
        this.progress = progress;
        this.message = message;
    }

}
