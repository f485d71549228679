/*
 * Mutable holder for one ad entry: an id, image URL, page URL, title and decoded bitmap; the
 * setters for object fields ignore null, so each field keeps its previous or default value.
 */
package com.ellaza.android.bean;

import android.graphics.Bitmap;

public class AdInf {
    /**
     * Starts at -1 until setId is called; setId accepts any value.
     */
    int id = -1;
    String imageUrl = "";
    String pagerUrl = "";
    Bitmap bitmap = null;
    String pageTitle = "";

    public AdInf() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageUrl() {
        return pagerUrl;
    }

    /**
     * Passing null leaves the current bitmap in place, so this method cannot clear a bitmap once
     * it is set.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
        }

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl != null) {
            this.imageUrl = imageUrl;
        }

    }

    public void setPageTitle(String pageTitle) {
        if (pageTitle != null) {
            this.pageTitle = pageTitle;
        }

    }

    public void setPageUrl(String pageUrl) {
        if (pageUrl != null) {
            this.pagerUrl = pageUrl;
        }

    }
}
