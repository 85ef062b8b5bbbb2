/*
 * Plain holder for one app listing entry: id, title, category, size and review count kept as
 * strings, an icon string plus a separately held Bitmap, nested URL lists, package name, app type,
 * publish date, download time, a count and three strings named left, middle and right. No field is
 * validated or derived. Every setter stores its argument as given, and every getter returns the
 * stored reference. toString prints a subset of the fields as one line.
 */
package com.daltavan.cg.appstore.domain;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Item {
    private int id;
    private String title;
    /**
     * The outer list is stored and returned by reference, so a caller that modifies the list from
     * getUrls changes this item.
     */
    private ArrayList<ArrayList<String>> urls;
    private String category;
    private String size;
    private String reviewcount;
    private String icon;
    /**
     * bm is independent of the icon string. Setting one does not update the other, so callers must
     * keep the two consistent.
     */
    private Bitmap bm;
    private int count;
    private String right;
    private String middle;
    private String left;
    private String packageName;
    private String appType;

    private String pubDate;
    private String donwloadTime;


    public String getAppType() {
        return appType;
    }

    public Bitmap getBm() {
        return bm;
    }

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public String getDonwloadTime() {
        return donwloadTime;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getLeft() {
        return left;
    }

    public String getMiddle() {
        return middle;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getReviewcount() {
        return reviewcount;
    }

    public String getRight() {
        return right;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ArrayList<String>> getUrls() {
        return urls;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDonwloadTime(String donwloadTime) {
        this.donwloadTime = donwloadTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setReviewcount(String reviewcount) {
        this.reviewcount = reviewcount;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrls(ArrayList<ArrayList<String>> urls) {
        this.urls = urls;
    }

    @Override
    public String toString() {
        // Covers only title, id, category, size, reviewcount, icon and pubDate. For example, title
        // "Map" with id 3 gives text starting "title=Map id=3". urls, bm, count, packageName,
        // appType and donwloadTime do not appear.
        return "title=" + title + " id=" + id + " category=" + category + " size="
                + size + " reviewcunt=" + reviewcount + " icon=" + icon + " pubDate" + pubDate;
    }
}
