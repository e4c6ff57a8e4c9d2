/*
 * Backs the user-picking list: for each user it builds an AtHolder from the at_holder_item layout
 * and hands it the user, the separate list of already-picked users and the AtActivity callback, so
 * the holder can set the checkbox and report changes.
 */
package com.mibevio.hfnu.appui.writeblog.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.main.ui.bean.SingleUserVO;
import com.mibevio.hfnu.appui.writeblog.ui.activity.AtActivity;
import com.mibevio.hfnu.appui.writeblog.ui.holderlogic.AtHolder;
import com.mibevio.hfnu.base.adapter.BaseRvAdapter;

import java.util.List;

public class AtAdapter extends BaseRvAdapter<SingleUserVO,AtHolder> {

    /**
     * Picked users that decide which rows are shown checked; the adapter keeps the caller's list
     * object, so changes to it show on the next bind.
     */
    private List<SingleUserVO> userVOS;

    private AtActivity.AtCallBack callBack;

    public AtAdapter(Context context, List<SingleUserVO> userVOS, AtActivity.AtCallBack callBack) {
        super(context);
        this.userVOS = userVOS;
        this.callBack = callBack;
    }

    @Override
    protected AtHolder onCreateHolder(ViewGroup parent, int viewType) {
        return AtHolder.newInstance(parent,getItemLayoutID(viewType));
    }

    @Override
    protected void bindData(AtHolder holder, int position, SingleUserVO singleUserVO) {
        // Every bind passes the same picked list and callback, so each row reports to one place.
        holder.atData(context,singleUserVO,userVOS,callBack);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.at_holder_item;
    }
}
