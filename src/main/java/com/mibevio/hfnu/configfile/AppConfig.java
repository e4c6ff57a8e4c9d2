/*
 * Holds the server and storage settings, which XLNetHttps and BosFactory read at call time, plus
 * folder names and the app name.
 */
package com.mibevio.hfnu.configfile;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.base.BaseApplication;

/**
 * Where the app's server and the object storage are: this machine by default
 * (stubs/server/BackendServer serves both); tests point them at their own server.
 */
public class AppConfig {
    /**
     * This field is not final, so reassigning it changes the target of later requests. Request
     * paths are appended after its trailing slash.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";
    public static String BOS_ENDPOINT = "http://127.0.0.1:8080";
    public static String BOS_BUCKET = "hfnu";
    public static String BOS_AK = "hfnu";
    public static String BOS_SK = "hfnu";

    /**
     * Folder names for the app's image and video files.
     */
    public static final String SDK_IMG = "img";
    public static final String SDK_VIDEO = "video";

    public static String getAppName() {
        return BaseApplication.getContext().getString(R.string.app_name);
    }
}
