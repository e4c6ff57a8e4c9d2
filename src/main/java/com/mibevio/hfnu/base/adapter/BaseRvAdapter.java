/*
 * The base for RecyclerView adapters: it owns the row data and hands holder creation, binding and
 * layout choice to subclasses.
 */
package com.mibevio.hfnu.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows' data. setDatas keeps the given list itself, so its owner's changes show after a
 * notify.
 */
public abstract class BaseRvAdapter<T, VH extends BaseRvHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    /**
     * The list starts empty, so counts and binds work before any data is set.
     */
    private List<T> list = new ArrayList<>();

    public BaseRvAdapter(Context context) {
        this.context = context;
    }

    protected abstract VH onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void bindData(VH holder, int position, T t);

    protected abstract int getItemLayoutID(int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binds by position into the current list, whichever list setDatas last installed.
        bindData(holder, position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<T> getList() {
        return list;
    }

    public void addDatas(List<T> datas) {
        // Appends to whichever list is held, which after setDatas is the caller's own list, and
        // then redraws all rows.
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void setDatas(List<T> datas) {
        list = datas;
        notifyDataSetChanged();
    }
}
