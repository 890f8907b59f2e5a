/*
 * Holds one pending background download: the push message it came from, its URL, the local path it
 * was saved to, and a type that both selects the post-processing in DownloadCompleteTask and
 * groups records for de-duplication.
 */
package com.talteren.onepunch.push.strategy;

import com.talteren.onepunch.push.data.MessageInfo;

public class DownloadRecord {
    private long id;
    private int type;
    private String url;
    private MessageInfo message;
    /**
     * Set by enqueueDownload; used only when the downloader reports no local URI.
     */
    private String path;
    // 抵制重复任务（丢弃生效时间较早的消息）
    private boolean done;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MessageInfo getMessage() {
        return message;
    }

    public void setMessage(MessageInfo message) {
        this.message = message;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
