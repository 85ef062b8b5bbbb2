/*
 * Records one download: source path, APK name, save directory, total and current size, int flags
 * for suspended, waiting and success, an id, a state code, an icon URL, a version and a package
 * name. The full constructor fills only the path, name, directory, size and flag fields. The rest
 * stay null or 0 until their setters run. Nothing here checks that the flags and state agree, so
 * keeping them consistent is up to callers.
 */
package com.daltavan.cg.appstore.domain;

public class Task
{
    private String path;

    private String apkName;

    private String fileSaveDir;

    /**
     * fileSize is a long but currentSize is an int. A total above Integer.MAX_VALUE can be stored,
     * but a current size that large cannot.
     */
    private long fileSize;

    private int currentSize;

    private int isSuspend;

    private int isWait;

    private int isSuccess;

    /**
     * An Integer rather than an int, so it stays null until set_id is called. This lets callers
     * tell an unset id from 0.
     */
    private Integer _id;

    private int state;

    private String iconUrl;

    private String version;

    private String packageName;

    public Task()
    {
        super();
    }

    /**
     * fileSize arrives as an int and is widened to long. _id, state, iconUrl, version and
     * packageName are not set here.
     */
    public Task(String path, String apkName, String fileSaveDir, int fileSize, int currentSize, int isSuspend,
                int isSuccess, int isWait)
    {
        super();
        this.path = path;
        this.apkName = apkName;
        this.fileSaveDir = fileSaveDir;
        this.fileSize = fileSize;
        this.currentSize = currentSize;
        this.isSuspend = isSuspend;
        this.isSuccess = isSuccess;
        this.isWait = isWait;
    }

    public String getApkName()
    {
        return apkName;
    }

    public int getCurrentSize()
    {
        return currentSize;
    }

    public String getFileSaveDir()
    {
        return fileSaveDir;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public int getIsSuccess()
    {
        return isSuccess;
    }

    public int getIsSuspend()
    {
        return isSuspend;
    }

    public int getIsWait()
    {
        return isWait;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getPath()
    {
        return path;
    }

    public int getState()
    {
        return state;
    }

    public String getVersion()
    {
        return version;
    }

    public Integer get_id()
    {
        return _id;
    }

    public void setApkName(String apkName)
    {
        this.apkName = apkName;
    }

    public void setCurrentSize(int currentSize)
    {
        this.currentSize = currentSize;
    }

    public void setFileSaveDir(String fileSaveDir)
    {
        this.fileSaveDir = fileSaveDir;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setIsSuccess(int isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    public void setIsSuspend(int isSuspend)
    {
        this.isSuspend = isSuspend;
    }

    public void setIsWait(int isWait)
    {
        this.isWait = isWait;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void set_id(Integer _id)
    {
        this._id = _id;
    }

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
