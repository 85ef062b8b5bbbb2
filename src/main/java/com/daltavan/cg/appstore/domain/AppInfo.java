/*
 * Bean for one app, filled both from the server's app list and from the packages installed on the
 * device. It holds serverVersionName and localVersionName side by side, so a caller can compare
 * them, as the management screen does in its "1.0->2.0" version text. Nothing here is derived or
 * checked. Each setter stores its argument as given, and each getter returns the stored reference.
 */
package com.daltavan.cg.appstore.domain;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 应用信息：服务器发布的应用和本机安装的应用
 */
public class AppInfo {
    private String id;
    private String appName;
    private String packageName;
    private String serverVersionName;
    private String localVersionName;
    private String appSize;
    private String iconUrl;
    private String appUrl;
    private String description;
    /**
     * The list reference is kept as passed, not copied, so changes the caller makes to it show up
     * here.
     */
    private List<String> picUrls;
    private int type;
    private boolean force;
    private boolean unInstall;
    /**
     * Held as a ready Drawable, unlike iconUrl, which is only an address.
     */
    private Drawable appIcon;
    /**
     * Has a setter but no getter here.
     */
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getServerVersionName() {
        return serverVersionName;
    }

    public void setServerVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
    }

    public String getLocalVersionName() {
        return localVersionName;
    }

    public void setLocalVersionName(String localVersionName) {
        this.localVersionName = localVersionName;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isUnInstall() {
        return unInstall;
    }

    public void setUnInstall(boolean unInstall) {
        this.unInstall = unInstall;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
