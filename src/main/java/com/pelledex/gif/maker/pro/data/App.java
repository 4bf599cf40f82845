package com.pelledex.gif.maker.pro.data;

/**
 * One entry of the more-apps list.
 */
public class App {

    private String app_name;
    private String app_img;
    private String app_pkg;

    public App(String app_name, String app_img, String app_pkg) {
        this.app_name = app_name;
        this.app_img = app_img;
        this.app_pkg = app_pkg;
    }

    public String getApp_name() {
        return app_name;
    }

    /**
     * The icon, as Glide loads it (a URL, for example).
     */
    public String getApp_img() {
        return app_img;
    }

    public String getApp_pkg() {
        return app_pkg;
    }
}
