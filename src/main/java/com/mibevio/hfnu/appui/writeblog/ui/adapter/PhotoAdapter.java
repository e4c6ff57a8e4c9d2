/*
 * A grid adapter over PhotoBean rows: each row loads its file path through Glide and reports a tap
 * on its delete control to the listener by index. The adapter itself never changes the list; it
 * only reports which index was tapped.
 */
package com.mibevio.hfnu.appui.writeblog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.writeblog.ui.bean.PhotoBean;
import com.mibevio.hfnu.base.adapter.BaseRvAdapter;
import com.mibevio.hfnu.base.adapter.BaseRvHolder;
import com.mibevio.hfnu.utils.XLGlideLoader;

/**
 * The picked images or video, each with a control that removes it.
 */
public class PhotoAdapter extends BaseRvAdapter<PhotoBean, BaseRvHolder> {
    /**
     * The listener is optional; with none set, delete taps are ignored.
     */
    private OnItemClicks onItemClicks;

    public PhotoAdapter(Context context) {
        super(context);
    }

    public void setOnItemClicks(OnItemClicks onItemClicks) {
        this.onItemClicks = onItemClicks;
    }

    @Override
    protected BaseRvHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached, as RecyclerView requires.
        return new BaseRvHolder(LayoutInflater.from(context).inflate(getItemLayoutID(viewType), parent, false));
    }

    @Override
    protected void bindData(BaseRvHolder holder, final int position, PhotoBean photoBean) {
        XLGlideLoader.loadImageByUrl(holder.findViewById(R.id.photo_iv), photoBean.getPath());
        // The index is the one the row was bound with. After an item is removed, the rows must be
        // rebound, for example by a full notify, before the reported indexes match the list again.
        holder.findViewById(R.id.photo_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClicks != null) {
                    onItemClicks.onItemClicks(position);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.photo_item;
    }

    public interface OnItemClicks {
        void onItemClicks(int position);
    }
}
