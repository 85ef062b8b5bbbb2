/*
 * Stores an app's name, version and package name as three independent strings, with plain getters
 * and setters and no checks.
 */
package com.daltavan.cg.appstore.domain;

public class OverPassInfo
{
    private String appversion;

    private String packagename;

    private String appname;

    public String getAppname()
    {
        return appname;
    }

    public String getAppversion()
    {
        return appversion;
    }

    public String getPackagename()
    {
        return packagename;
    }

    public void setAppname(String name)
    {
        appname=name;

    }

    public void setAppversion(String version)
    {
        appversion=version;

    }

    public void setPackagename(String pkgName)
    {
        packagename=pkgName;

    }

}
