/*
 * Holds the path of one picked media file. It is Serializable, so lists of it can go through an
 * Intent.
 */
package com.mibevio.hfnu.appui.writeblog.ui.bean;

import java.io.Serializable;

/**
 * A picked image or video file.
 */
public class PhotoBean implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
