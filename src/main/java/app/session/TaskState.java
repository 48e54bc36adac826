package app.session;

/**
 * 一条任务的状态
 */
public class TaskState {

    public String tag;
    public int retryCount;
    public long startOffset;
    public long totalBytes;
    public int status;
}
