/*
 * Holds one application's entry for display: package name, name, version, permissions, web and
 * file URLs, an icon, a review flag and several int visibility values. Every field except one is
 * stored and returned exactly as set. getLastVisable is the only derived value, and it depends on
 * lastversion alone.
 */
package com.daltavan.cg.appstore.domain;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.Serializable;

public class ApplicationItemInfo implements Serializable
{

    private static final long serialVersionUID = -738265888959292655L;

    /**
     * Defaults to 0, which equals View.VISIBLE, until setVisable is called. ReviewVisable and
     * OverPassVisable have the same default.
     */
    private int Visable;

    private String packageName;

    private String name;

    private String version;

    private String[] permissions;

    private String webUrl;

    private String fileUrl;

    private Drawable icon;

    /**
     * Starts as "", so getLastVisable reports GONE until setLastVersion stores a non-empty string.
     * It must not be set to null, because getLastVisable calls length() on it.
     */
    private String lastversion = "";

    private boolean ReviewEnable;

    private int ReviewVisable;

    private int OverPassVisable;

    public String getFileUrl()
    {
        return fileUrl;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public String getLastVersion()
    {
        return lastversion;
    }

    /**
     * Ignores the stored Visable fields. An empty lastversion gives View.GONE, and any other
     * value, such as "2.1", leaves 0, which equals View.VISIBLE.
     */
    public int getLastVisable()
    {
        int visibility=0;
        // 没有最新版本时隐藏
        if (lastversion.length() == 0)
        {
            visibility=View.GONE;
        }
        return visibility;
    }

    public String getName()
    {
        return name;
    }

    public int getOverPassVisable()
    {
        return OverPassVisable;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String[] getPermissions()
    {
        return permissions;
    }

    public boolean getReviewEnable()
    {
        return ReviewEnable;
    }

    public int getReviewVisable()
    {
        return ReviewVisable;
    }

    public String getVersion()
    {
        return version;
    }

    public int getVisable()
    {
        return Visable;
    }

    public String getWebUrl()
    {
        return webUrl;
    }

    public void setFileUrl(String url)
    {
        fileUrl = url;

    }

    public void setIcon(Drawable drawable)
    {
        icon = drawable;

    }

    public void setLastVersion(String lastVersion)
    {
        lastversion = lastVersion;

    }

    public void setName(String appName)
    {
        name = appName;

    }

    public void setOverPassVisable(int visibility)
    {
        OverPassVisable = visibility;

    }

    public void setPackageName(String pkgName)
    {
        packageName = pkgName;

    }

    public void setPermissions(String[] permissionList)
    {
        permissions = permissionList;

    }

    public void setReviewEnable(boolean enable)
    {
        ReviewEnable = enable;
       
    }

    public void setReviewVisable(int visibility)
    {
        ReviewVisable = visibility;

    }

    public void setVersion(String versionName)
    {
        version = versionName;

    }

    public void setVisable(int visibility)
    {
        Visable = visibility;

    }

    public void setWebUrl(String url)
    {
        webUrl = url;

    }
}
