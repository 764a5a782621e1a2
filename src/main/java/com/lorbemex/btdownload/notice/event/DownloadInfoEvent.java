/*
 * Immutable EventBus message naming a download by url, posted by DataRepository after a task row
 * is updated.
 */
package com.lorbemex.btdownload.notice.event;

/**
 * 下载状态变化，下载列表收到后刷新。
 */
public class DownloadInfoEvent {

    private String url;
    /**
     * DataRepository fills this with the task's type code.
     */
    private int state;
    private String message;

    public DownloadInfoEvent(String url, int state, String message) {
        this.url = url;
        this.state = state;
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
