/*
 * A ViewHolder that adds a typed findViewById on the row, so callers need no casts.
 */
package com.mibevio.hfnu.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRvHolder extends RecyclerView.ViewHolder {

    public BaseRvHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
