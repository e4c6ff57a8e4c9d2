/*
 * A reply holding a list of followed users as SingleUserVO entries, which compare by user id.
 */
package com.mibevio.hfnu.appui.writeblog.ui.bean;

import com.mibevio.hfnu.appui.main.ui.bean.SingleUserVO;
import com.mibevio.hfnu.base.model.BaseModel;

import java.util.List;

/**
 * A page of followed users.
 */
public class AtBean extends BaseModel {
    private List<SingleUserVO> data;

    public List<SingleUserVO> getData() {
        return data;
    }
}
