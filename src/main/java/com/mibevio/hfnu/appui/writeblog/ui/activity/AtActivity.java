/*
 * Shows the signed-in user's follow list in pages of 20 and lets the user tick people to mention,
 * then returns the ticked users to the caller. The picks arrive in the "atspan" extra built by
 * createIntent and are copied into the shared list. The adapter receives that list together with
 * callback, whose addUser and cancelUser change it as rows are ticked or unticked. Pull-to-refresh
 * and load-more both go through initData, which pages by the last userId received. The confirm
 * button puts the same list back under "atspan" with RESULT_OK.
 */
package com.mibevio.hfnu.appui.writeblog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.main.ui.bean.SingleUserVO;
import com.mibevio.hfnu.appui.writeblog.ui.adapter.AtAdapter;
import com.mibevio.hfnu.appui.writeblog.ui.bean.AtBean;
import com.mibevio.hfnu.base.BaseActivity;
import com.mibevio.hfnu.utils.XLGson;
import com.mibevio.hfnu.utils.XRvUtils;
import com.mibevio.hfnu.xlhttps.XLCallBack;
import com.mibevio.hfnu.xlhttps.XLNetHttps;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AtActivity extends BaseActivity {
    @ViewInject(R.id.tool_back_iv)
    private ImageView tool_back_iv;
    @ViewInject(R.id.tool_title_tv)
    private TextView tool_title_tv;
    @ViewInject(R.id.tool_right_tv)
    private TextView tool_right_tv;
    @ViewInject(R.id.at_rv)
    private XRecyclerView at_rv;

    private LinearLayoutManager linearLayoutManager;
    private AtAdapter atAdapter;

    /**
     * Set by the pull listeners so that XLFinish knows which indicator to stop. Both are false for
     * the first load started from initViewAndEvents.
     */
    private boolean isRef = false;
    private boolean isLoad = false;
    /**
     * Paging cursor. 0 asks for the first page and makes the success handler clear the adapter's
     * rows; any other value is the userId of the last row received.
     */
    private int lastId = 0;
    /**
     * Replaced by the base map in initViewAndEvents. initData then overwrites the same three keys
     * on every call, so earlier pages leave nothing behind.
     */
    private ArrayMap<String, String> map = new ArrayMap<>();

    /**
     * The picked users. This one list is handed to the adapter, changed by callback and sent back
     * on confirm.
     */
    private List<SingleUserVO> list = new ArrayList<>();

    @Override
    protected int getContentLayoutID() {
        return R.layout.act_at_layout;
    }

    @Override
    protected void initViewAndEvents(Bundle savedInstanceState) {
        tool_back_iv.setVisibility(View.VISIBLE);
        tool_title_tv.setVisibility(View.VISIBLE);
        tool_title_tv.setText("选择联系人");
        tool_right_tv.setVisibility(View.VISIBLE);
        tool_right_tv.setText("确定");
        map = XLNetHttps.getBaseMap(this);
        // Earlier picks start checked and stay picked unless unchecked.
        if (getIntent().getSerializableExtra("atspan") != null) {
            list.addAll((List<SingleUserVO>) getIntent().getSerializableExtra("atspan"));
        }
        initRv();
        initData();
    }

    /**
     * The cast needs the passed list to be Serializable at runtime, as ArrayList is; any other
     * list type throws ClassCastException here.
     */
    public static Intent createIntent(Context context, List<SingleUserVO> list) {
        Intent intent = new Intent(context, AtActivity.class);
        intent.putExtra("atspan", (Serializable) list);
        return intent;
    }

    private void initRv() {
        linearLayoutManager = new LinearLayoutManager(this);
        XRvUtils.initRv(at_rv, linearLayoutManager, LinearLayout.VERTICAL, true, true, true);

        atAdapter = new AtAdapter(this, list, callback);
        at_rv.setAdapter(atAdapter);

        at_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the next success handler clear the old rows before it
                // adds the first page again.
                isRef = true;
                lastId = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // lastId is kept, so the request continues after the last row already shown.
                isLoad = true;
                initData();
            }
        });
    }

    private void initData() {
        // followType 2 and a page size of 20 are sent with every page; only lastId changes between
        // requests.
        map.put("followType", String.valueOf(2));
        map.put("lastId", String.valueOf(lastId));
        map.put("size", "20");
        XLNetHttps.request("user/getFollowList", map, true, AtBean.class, 1, new XLCallBack() {
            @Override
            public void XLSucc(String result) {
                AtBean atBean = XLGson.fromJosn(result, AtBean.class);
                // A non-zero code leaves the rows and the cursor as they were.
                if (atBean.getCode() == 0) {
                    if (lastId == 0) {
                        atAdapter.getList().clear();
                    }
                    if (atBean.getData() != null && atBean.getData().size() > 0) {
                        atAdapter.addDatas(atBean.getData());
                        // The next cursor is the last row's userId; a page ending with userId 87
                        // makes the following request send lastId=87. An empty page leaves lastId
                        // unchanged, so the next load-more sends the same request again.
                        lastId = atBean.getData().get(atBean.getData().size() - 1).getUserId();
                    }
                }
            }

            @Override
            public void XLError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void XLCancle(Callback.CancelledException cex) {

            }

            @Override
            public void XLFinish() {
                // Runs after success, error or cancel, so an indicator never stays spinning. Each
                // flag is cleared once its indicator has been stopped.
                if (isRef) {
                    at_rv.refreshComplete();
                    isRef = false;
                }
                if (isLoad) {
                    at_rv.loadMoreComplete();
                    isLoad = false;
                }
            }
        });
    }

    @Event(value = {R.id.tool_back_iv, R.id.tool_right_tv})
    private void click(View view) {
        switch (view.getId()) {
            // Leaving this way sets no result, so the caller gets RESULT_CANCELED and no "atspan"
            // extra.
            case R.id.tool_back_iv:
                finish();
                break;

            case R.id.tool_right_tv:
                Intent intent = new Intent();
                // The list holds the earlier picks plus every tick and minus every untick made on
                // this screen.
                intent.putExtra("atspan", (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {
        XRvUtils.destroyRv(at_rv);
    }

    public interface AtCallBack {
        void addUser(SingleUserVO vo);

        void cancelUser(SingleUserVO vo);
    }

    public AtCallBack callback = new AtCallBack() {
        @Override
        public void addUser(SingleUserVO vo) {
            // Appends without checking whether the user is already in the list.
            list.add(vo);
        }

        @Override
        public void cancelUser(SingleUserVO vo) {
            // Entries are matched by userId, not by object identity.
            for (SingleUserVO vo1 : list) {
                if (vo1.getUserId() == vo.getUserId()) {
                    list.remove(vo1);
                    // Stopping right after the removal is needed, because continuing a for-each
                    // over an ArrayList after removing from it can throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    };
}
