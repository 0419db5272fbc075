package cn.braretra.client.service;

/**
 * Outcome of a background task: a message, whether it succeeded, and an optional value handed
 * back to the caller (the guest count for SetTableFeeTask, "tableNo,lockedBy" for LockTablesTask).
 * DownloadTask also sets the path of the downloaded file.
 */
public class TaskResult
{

    /**
     * Every field is public and may be changed after the result is built.
     */
    public String message;
    public boolean success;
    public String value;
    public String path;

    /**
     * Leaves value null. path stays null unless it is set afterwards.
     */
    public TaskResult(String message, boolean success)
    {
        this(message, success, null);
    }

    public TaskResult(String message, boolean success, String value)
    {
        this.message = message;
        this.success = success;
        this.value = value;
    }

}
