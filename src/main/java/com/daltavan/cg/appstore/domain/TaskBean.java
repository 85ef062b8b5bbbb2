/*
 * Download task record: name and url identify what to fetch, fileSize and current hold the total
 * and the amount done, and state follows the codes in the class comment. Only name, url, fileSize,
 * current and state can be read back; packageName, version, iconUrl and updateUI are only set.
 */
package com.daltavan.cg.appstore.domain;

/**
 * 下载任务，状态：0等待，1下载中，2暂停，3完成，-1失败
 */
public class TaskBean {
    private String name;
    private String url;
    private String packageName;
    private String version;
    private String iconUrl;
    /**
     * Both fileSize and current start at 0; for example, current 512 of fileSize 2048 means a
     * quarter is done.
     */
    private long fileSize;
    private long current;
    /**
     * Defaults to 0, which the class comment reads as waiting, so a new task counts as waiting
     * until a state is set.
     */
    private int state;
    private boolean updateUI;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateUI(boolean updateUI) {
        this.updateUI = updateUI;
    }
}
