/*
 * Configures an XRecyclerView's layout and refresh options in one call, and detaches it on
 * teardown.
 */
package com.mibevio.hfnu.utils;

import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class XRvUtils {
    public static void initRv(XRecyclerView recyclerView, LinearLayoutManager manager, int orientation,
                              boolean hasFixedSize, boolean pullRefresh, boolean loadingMore) {
        // The orientation is set before the manager is attached, so the first layout uses it.
        manager.setOrientation(orientation);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(hasFixedSize);
        recyclerView.setPullRefreshEnabled(pullRefresh);
        recyclerView.setLoadingMoreEnabled(loadingMore);
    }

    public static void destroyRv(XRecyclerView recyclerView) {
        // Clearing the listener and the adapter drops the view's references to them.
        recyclerView.setLoadingListener(null);
        recyclerView.setAdapter(null);
    }
}
