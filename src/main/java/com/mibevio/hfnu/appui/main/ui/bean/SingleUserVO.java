/*
 * A user entry filled from server replies, whose identity rests only on the user id.
 */
package com.mibevio.hfnu.appui.main.ui.bean;

import java.io.Serializable;

/**
 * A user as lists show one. Two are equal when their user ids are.
 */
public class SingleUserVO implements Serializable {
    private int userId;
    private String nickName;
    private String headImage;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    /**
     * Nick name and head image are ignored. Two entries for user 5 with different names are
     * therefore equal, so they collapse in sets and match in list lookups.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SingleUserVO && ((SingleUserVO) o).userId == userId;
    }

    @Override
    public int hashCode() {
        // This matches equals: equal ids give equal hash codes.
        return userId;
    }
}
