/*
 * Holds one dashboard's title and background image URL, set once by the constructor and only read
 * afterwards.
 */
package com.landeto.dashboard.entity;

public class DashboardItem {
    private String title;
    private String backgroundUrl;

    public DashboardItem(String title, String backgroundUrl) {
        this.title = title;
        this.backgroundUrl = backgroundUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }
}
