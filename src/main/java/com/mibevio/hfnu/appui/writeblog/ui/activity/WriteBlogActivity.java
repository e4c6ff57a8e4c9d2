/*
 * Composes and sends a post made of text, an optional topic and either up to nine images or one
 * video. Emoji appear in the text as image spans, and mentions as "[a=id]@name[/a]" tags drawn
 * over by MyDrawable spans. onActivityResult merges media picks and mention picks, and onAtBack,
 * atReOneUser, atAddOneUser and onChange then rewrite the text to match. A send tap turns emoji
 * spans back into expression strings and uploads any media to BOS on background threads. When the
 * last upload completes, the shared map gets the file names and http posts "ugc/addMicroblog".
 */
package com.mibevio.hfnu.appui.writeblog.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.main.ui.bean.SingleUserVO;
import com.mibevio.hfnu.appui.main.ui.bean.Smile;
import com.mibevio.hfnu.appui.writeblog.ui.adapter.PhotoAdapter;
import com.mibevio.hfnu.appui.writeblog.ui.bean.PhotoBean;
import com.mibevio.hfnu.appui.writeblog.widget.MyDrawable;
import com.mibevio.hfnu.appui.writeblog.widget.WriteKeybordBox;
import com.mibevio.hfnu.base.BaseActivity;
import com.mibevio.hfnu.base.BaseApplication;
import com.mibevio.hfnu.base.model.BaseModel;
import com.mibevio.hfnu.configfile.AppConfig;
import com.mibevio.hfnu.db.LoginDao;
import com.mibevio.hfnu.factory.BosFactory;
import com.mibevio.hfnu.factory.JsonEmoj;
import com.mibevio.hfnu.factory.OnBosCallback;
import com.mibevio.hfnu.utils.MediaFileUtil;
import com.mibevio.hfnu.utils.RandomUtils;
import com.mibevio.hfnu.utils.XLGson;
import com.mibevio.hfnu.utils.XLToast;
import com.mibevio.hfnu.widget.LoadingDialog;
import com.mibevio.hfnu.xlhttps.XLCallBack;
import com.mibevio.hfnu.xlhttps.XLNetHttps;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.zhihu.matisse.Matisse;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WriteBlogActivity extends BaseActivity {
    @ViewInject(R.id.tool_back_iv)
    private ImageView tool_back_iv;
    @ViewInject(R.id.tool_title_tv)
    private TextView tool_title_tv;
    @ViewInject(R.id.tool_right_tv)
    private TextView tool_right_tv;
    @ViewInject(R.id.wr_wkb)
    private WriteKeybordBox wr_wkb;
    @ViewInject(R.id.wr_rlm)
    private RelativeLayout wr_rlm;
    @ViewInject(R.id.wr_lltopic)
    private LinearLayout wr_lltopic;
    @ViewInject(R.id.wr_txt)
    private TextView wr_txt;
    @ViewInject(R.id.wr_rv)
    private RecyclerView wr_rv;
    @ViewInject(R.id.wr_tx_count)
    private TextView wr_tx_count;

    private GridLayoutManager gridLayoutManager;
    private PhotoAdapter photoAdapter;
    private List<PhotoBean> photoList = new ArrayList<>();
    private List<Smile.SourceExpressionsBean> smileList = new ArrayList<>();

    private LoginDao loginDao;
    private String topicName;
    private String topic;
    /**
     * Id of the signed-in user, used to build upload file names. It stays 0 when no login record
     * exists.
     */
    private int Uuid;
    /**
     * Text to send, with emoji spans already turned back into expression strings; set by
     * getSubTxt.
     */
    private String contentTXT;

    private LoadingDialog.Builder builder;
    private LoadingDialog loadingDialog;

    /**
     * Request parameters. The send handler replaces this map before each attempt, then addBlog,
     * hintGOImg and hintGOVideo add to it before http sends it.
     */
    private ArrayMap<String, String> map = new ArrayMap<>();
    private BosClient client;
    /**
     * Uploaded image names joined with a trailing comma, e.g. "a.jpg,b.jpg,"; hintGOImg trims the
     * last comma.
     */
    private String imgName = "";
    private String pictureList;
    /**
     * Number of image uploads that have completed in the current send; compared with
     * photoList.size() to decide when to post.
     */
    private int count = 0;
    /**
     * Static, so countAtNum can run without an instance. Both fields point at whichever screen ran
     * initViewAndEvents last; wr_ex is cleared when that screen is destroyed.
     */
    public static List<SingleUserVO> list = new ArrayList<>();

    /**
     * Static so that countAtNum can read it; it is therefore looked up with findViewById in
     * initViewAndEvents.
     */
    private static EditText wr_ex;

    @Override
    protected int getContentLayoutID() {
        return R.layout.act_write_blog;
    }

    @Override
    protected void initViewAndEvents(Bundle savedInstanceState) {
        tool_back_iv.setVisibility(View.VISIBLE);
        tool_title_tv.setVisibility(View.VISIBLE);
        tool_title_tv.setText("发动态");
        tool_right_tv.setVisibility(View.VISIBLE);
        tool_right_tv.setText("发送");
        tool_right_tv.setTextColor(getResources().getColor(R.color.new_color));

        // An extra that is present but null leaves photoList null, which initR and addBlog check
        // for.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("list")) {
                photoList = (List<PhotoBean>) getIntent().getExtras().getSerializable("list");
            }
            if (getIntent().getExtras().containsKey("topicName")) {
                topicName = getIntent().getExtras().getString("topicName");
                setTopicTxt(topicName);
            }
        }
        // Must be set before init and initR run, because both wire listeners to this view.
        wr_ex = findViewById(R.id.wr_ex);
        loginDao = new LoginDao(this);
        if (loginDao.getObject() != null) {
            Uuid = loginDao.getObject().getUserDO().getId();
        }
        smileList = JsonEmoj.getJson(BaseApplication.getContext()).getSourceExpressions();
        map = XLNetHttps.getBaseMap(this);
        // The text-change and send subscriptions are set up here, before the photo grid exists.
        init();
        initR();

        client = BosFactory.getClient();
    }

    @SuppressLint("CheckResult")
    private void init() {
        // The counter shows the number of Java chars in the text, so each mention tag counts at
        // its full length, e.g. 14 for "[a=42]@Tom[/a]".
        RxTextView.textChanges(wr_ex).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                wr_tx_count.setText(charSequence.toString().length() + "");
            }
        });
        wr_wkb.setEdit(wr_ex, wr_rlm);
        wr_wkb.setCallBack(new WriteKeybordBox.WrCallBack() {
            @Override
            public void hideKeyBoard() {
                // Hides the keyboard only when the window isn't already in the hidden soft-input
                // state and some view has focus to supply a window token.
                if (WriteBlogActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (WriteBlogActivity.this.getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(WriteBlogActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onTopicClick(String s) {
                setTopicTxt(s);
            }
        });
        // throttleFirst ignores further taps for 2 seconds after one passes. count, imgName and map
        // restart so a failed send leaves no names or counts in this one.
        RxView.clicks(tool_right_tv).throttleFirst(2, TimeUnit.SECONDS).subscribe(click -> {
            count = 0;
            imgName = "";
            map = XLNetHttps.getBaseMap(this);
            getSubTxt();
        });
    }

    private void setTopicTxt(String s) {
        // topic is set even for an empty string; addBlog then leaves topicName out of the request.
        topic = s;
        if (!TextUtils.isEmpty(s)) {
            wr_lltopic.setVisibility(View.VISIBLE);
            wr_txt.setText(s);
        } else {
            wr_lltopic.setVisibility(View.GONE);
        }
    }

    private void initR() {
        // Three columns per row in the picked-media grid.
        gridLayoutManager = new GridLayoutManager(this, 3);
        wr_rv.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoAdapter(this);
        wr_rv.setAdapter(photoAdapter);
        if (photoList != null && photoList.size() > 0) {
            photoAdapter.setDatas(photoList);
        }
        photoAdapter.setOnItemClicks(new PhotoAdapter.OnItemClicks() {
            @Override
            public void onItemClicks(int position) {
                // Removes from the same list the adapter was given, so the grid and the later
                // upload both lose the item.
                photoList.remove(position);
                photoAdapter.notifyItemRemoved(position);
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Event(value = {R.id.tool_back_iv, R.id.wr_ivd, R.id.tool_right_tv})
    private void onClicks(View view) {
        switch (view.getId()) {
            case R.id.tool_back_iv:
                finish();
                break;

            case R.id.wr_ivd:
                // Clears the topic and hides its row, so addBlog sends no topicName.
                setTopicTxt("");
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {
        // Lets go of this screen's view unless a newer screen has taken the field.
        if (wr_ex == findViewById(R.id.wr_ex)) wr_ex = null;
    }

    private void getSubTxt() {
        // The text is copied into a throwaway EditText, so swapping emoji back to their strings
        // never changes what the user sees.
        EditText editText = new EditText(this);
        editText.setText(wr_ex.getText());
        Editable editable = editText.getText();
        ImageSpan[] imageSpans = editable.getSpans(0, editable.length(), ImageSpan.class);
        // Spans are handled in ascending start order, and each one's start and end are read inside
        // the loop, because every replacement shifts the text after it.
        for (ImageSpan span : sortByIndex(editable, imageSpans)) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            for (int i = 0; i < smileList.size(); i++) {
                // A span counts as an emoji only when the text it covers equals an expression's
                // image name; its text is then replaced by that expression's string.
                if (TextUtils.equals(editable.subSequence(start, end).toString(), smileList.get(i).getExpressionImageName())) {
                    editable.replace(start, end, smileList.get(i).getExpressionString());
                    // end is stale once the span's text is replaced.
                    break;
                }
            }
        }
        // Mention tags are plain text, so they go into the content exactly as written.
        contentTXT = editable.toString();
        addBlog();
    }

    private void upLoadBosImg() {
        // Starts one thread per picked image. Names come from RandomUtils with the user id and are
        // stored under "photos/".
        for (int i = 0; i < photoList.size(); i++) {
            final File files = new File(photoList.get(i).getPath());
            final String imgRand = RandomUtils.getRandName(Uuid, 5) + ".jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BosFactory.getRequest(client, "photos/" + imgRand, files, new OnBosCallback() {
                        @Override
                        public void onProgress(PutObjectRequest putObjectRequest, long processed, long all) {
                            // Progress is reported repeatedly. Only the call where processed
                            // equals all counts as done. When count reaches photoList.size(), the
                            // post is sent. Uploads finish on their own threads, so the shared
                            // name list and counter are updated under one lock.
                            if (processed == all) {
                                synchronized (WriteBlogActivity.this) {
                                    // Names are appended in the order uploads finish, not in the
                                    // order of photoList.
                                    imgName += imgRand + ",";
                                    count++;
                                    if (count == photoList.size()) {
                                        hintGOImg();
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void upLoadVideo() {
        // Only the first item is uploaded; a video post holds a single file.
        final File files = new File(photoList.get(0).getPath());
        final String videoName = RandomUtils.getRandName(Uuid, 5);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BosFactory.getRequest(client, "video/" + videoName + ".mp4", files, new OnBosCallback() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long processed, long all) {
                        if (processed == all) {
                            // The thumbnail upload starts only after the video is complete, so the
                            // post is sent only once both files are uploaded.
                            upVideoImg(videoName);
                        }
                    }
                });
            }
        }).start();
    }

    private void upVideoImg(final String name) {
        // The frame from getVideoThumb is written as "<name>.jpg" in the AppConfig.SDK_IMG folder,
        // so the thumbnail on the server shares the video's base name.
        String path = MediaFileUtil.saveImg(AppConfig.SDK_IMG);
        path = path + File.separator + name + ".jpg";
        MediaFileUtil.saveBitmapFile(MediaFileUtil.getVideoThumb(photoList.get(0).getPath()), path);
        final File file = new File(path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BosFactory.getRequest(client, "video/" + name + ".jpg", file, new OnBosCallback() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long processed, long all) {
                        if (processed == all) {
                            hintGOVideo(name);
                            // After the thumbnail upload, the local image and video folders are
                            // deleted.
                            MediaFileUtil.deleteFile(new File(MediaFileUtil.saveImg(AppConfig.SDK_IMG)));
                            MediaFileUtil.deleteFile(new File(MediaFileUtil.saveImg(AppConfig.SDK_VIDEO)));
                        }
                    }
                });
            }
        }).start();
    }

    private boolean nonEmpty() {
        // Empty text blocks sending even when media is attached.
        if (TextUtils.isEmpty(contentTXT)) {
            XLToast.showToast("发送动态不能为空");
            return false;
        }
        return true;
    }

    private void loading() {
        builder = new LoadingDialog.Builder(this)
                .setMessage("上传中...")
                .setCancelable(false)
                .setCancelOutside(false);

        loadingDialog = builder.create();
        loadingDialog.show();
    }

    private void addBlog() {

        // The empty check runs before the dialog is shown, so a rejected send shows only the
        // toast.
        if (!nonEmpty()) return;
        loading();
        if (!TextUtils.isEmpty(contentTXT)) {
            map.put("content", contentTXT);
        }
        if (!TextUtils.isEmpty(topic)) {
            map.put("topicName", topic);
        }
        if (photoList != null && photoList.size() > 0) {
            // The first item decides the kind of upload. If its path is neither a video nor an
            // image, no upload or request starts.
            if (MediaFileUtil.isVideoFileType(photoList.get(0).getPath())) {
                upLoadVideo();
            } else if (MediaFileUtil.isImageFileType(photoList.get(0).getPath())) {
                upLoadBosImg();
            }
        } else {
            // Text-only posts go straight to the request without any upload.
            http();
        }
    }

    private void hintGOImg() {
        // Drops the trailing comma, turning "a.jpg,b.jpg," into "a.jpg,b.jpg".
        pictureList = imgName.substring(0, imgName.length() - 1);
        map.put("pictureList", pictureList);
        http();
    }

    private void hintGOVideo(String name) {
        // Both names use the same random base, e.g. "x.mp4" and "x.jpg".
        map.put("videoName", name + ".mp4");
        map.put("videoThumbnail", name + ".jpg");
        http();
    }

    private void http() {
        XLNetHttps.request("ugc/addMicroblog", map, true, BaseModel.class, 1, new XLCallBack() {
            @Override
            public void XLSucc(String result) {
                BaseModel baseModel = XLGson.fromJosn(result, BaseModel.class);
                // The screen closes only on code 0. Any other code closes the dialog in XLFinish
                // and keeps the draft open.
                if (baseModel.getCode() == 0) {
                    XLToast.showToast(baseModel.getMessage());
                    finish();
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
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Result of the media picker; 10001 below is the mention picker.
            if (requestCode == 9001) {
                for (int i = 0; i < Matisse.obtainPathResult(data).size(); i++) {
                    // New picks are taken only while the list is empty, or while the list's first
                    // item and the first new pick are both images. Any other case stops the loop.
                    if (photoList == null || photoList.size() <= 0
                            ||
                            (MediaFileUtil.isImageFileType(photoList.get(0).getPath())
                                    && MediaFileUtil.isImageFileType(Matisse.obtainPathResult(data).get(0))) ) {
                        PhotoBean bean = new PhotoBean();
                        bean.setPath(Matisse.obtainPathResult(data).get(i));
                        if (MediaFileUtil.isVideoFileType(Matisse.obtainPathResult(data).get(i))) {
                            photoList.add(bean);
                            // With an empty list, a picked video is added alone and ends the loop
                            // at size 1.
                            if (photoList.size() == 1) {
                                break;
                            }
                        } else {
                            photoList.add(bean);
                            // Images stop at nine in total; for example, 7 already picked plus 4
                            // new adds only 2.
                            if (photoList.size() == 9) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
                // The keyboard box and the adapter both get the same list, so later removals reach
                // both.
                wr_wkb.setLists(photoList);
                photoAdapter.setDatas(photoList);
            } else if (requestCode == 10001) {
                List<SingleUserVO> newList = (List<SingleUserVO>) data.getSerializableExtra("atspan");
                // The diff has to run against the old contents, so it comes before the static list
                // is replaced.
                onAtBack(list,newList);
                list.clear();
                list.addAll(newList);
                // Redraws the mention spans after the text has been rewritten.
                onChange();
            }
        }

    }

    /**
     * 点击回调的结果
     */
    public void onAtBack(List<SingleUserVO> oldList,List<SingleUserVO> newList) {
        // Whether a user is in a list is decided by contains, which uses SingleUserVO.equals. All
        // removals run before any additions.
        List<SingleUserVO> addList = new ArrayList<>();
        List<SingleUserVO> removeList = new ArrayList<>();

        for ( SingleUserVO vo : oldList) {
            if(newList.contains(vo)){
                continue;
            }
            removeList.add(vo);
        }

        for ( SingleUserVO vo : newList) {
            if(oldList.contains(vo)){
                continue;
            }
            addList.add(vo);
        }

        for ( SingleUserVO vo : removeList){
            atReOneUser(vo);
        }

        for ( SingleUserVO vo : addList){
            atAddOneUser(vo);
        }

    }

    /**
     * 增加@
     */
    public void atAddOneUser(SingleUserVO vo){
        if(vo != null){
            Editable s = wr_ex.getText();
            // Tag format: user 42 named Tom becomes "[a=42]@Tom[/a]", appended at the end of the
            // text, whose emoji spans stay.
            String s1 = "[a="+vo.getUserId()+"]@"+vo.getNickName()+"[/a]";
            // TextUtils.concat keeps the spans of the existing text.
            CharSequence result = TextUtils.concat(s, s1);
            wr_ex.setText(result);
        }
    }

    /**
     * 取消@
     *      删除内容中的@
     */
    private void atReOneUser(SingleUserVO removeUser){
        String s = wr_ex.getText().toString();
        // Tags are cut from a copy that keeps the emoji spans.
        SpannableStringBuilder text = new SpannableStringBuilder(wr_ex.getText());
        // Tags are found in the plain string. The lazy ".*?" makes each match stop at the first
        // "[/a]", so neighbouring tags match one at a time.
        Pattern pattern = Pattern.compile("\\[a=.*?\\].*?\\[\\/a\\]",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()){
            String matcherGroup = matcher.group();
            Pattern pattern1 = Pattern.compile("\\[a=.*?\\]",Pattern.CASE_INSENSITIVE);
            Matcher matcher1 = pattern1.matcher(matcherGroup);
            boolean isHave = false;
            while (matcher1.find()){
                // For "[a=42]", substring(3) leaves "42]" and removing "]" leaves "42".
                String uid = matcher1.group().substring(3).replace("]","");
                if(uid.equals(String.valueOf(removeUser.getUserId()))){
                    isHave = true;
                    break;
                }
            }
            if(isHave){
                // Occurrences are deleted from last to first, so positions found in the unchanged
                // string s still hold in text. For a 14-char tag at 0 and 20, 20–34 goes first,
                // then the search from 6 finds 0; a negative start index ends the loop.
                for (int i = s.lastIndexOf(matcherGroup); i >= 0; i = s.lastIndexOf(matcherGroup, i - matcherGroup.length())) {
                    text.delete(i, i + matcherGroup.length());
                }
                // Only the first tag whose id matches has its text removed.
                break;
            }
        }
        wr_ex.setText(text);
    }

    /**
     * 重设内容，使需要高亮的@显示
     */
    @SuppressLint("WrongConstant")
    private void onChange(){
        // Emoji spans are kept; mention spans are dropped and set again for every tag below.
        SpannableString spannableString = new SpannableString(wr_ex.getText());
        // Only spans drawn by MyDrawable are removed; emoji spans have other drawables.
        for (ImageSpan span : spannableString.getSpans(0, spannableString.length(), ImageSpan.class)) {
            if (span.getDrawable() instanceof MyDrawable) spannableString.removeSpan(span);
        }
        Pattern pattern = Pattern.compile("\\[a=.*?\\].*?\\[\\/a\\]",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()){
            String matcherGroup = matcher.group();
            Pattern pattern1 = Pattern.compile("\\[a=.*?\\]",Pattern.CASE_INSENSITIVE);
            Matcher matcher1 = pattern1.matcher(matcherGroup);
            int uid = 0;
            while (matcher1.find()){
                // Integer.parseInt throws NumberFormatException if the id part is not a decimal
                // int.
                uid = Integer.parseInt(matcher1.group().substring(3).replace("]",""));
            }
            String nickName = "";
            Pattern pattern2 = Pattern.compile("]@.*?\\[/a\\]",Pattern.CASE_INSENSITIVE);
            Matcher matcher2 = pattern2.matcher(matcherGroup);
            while (matcher2.find()){
                // For "]@Tom[/a]", substring(1) gives "@Tom[/a]", so nickName becomes "@Tom", with
                // the "@" kept.
                String temp = matcher2.group().substring(1);
                nickName = temp.replace("[/a]", "");
            }
            Drawable drawable = new MyDrawable(nickName,uid);
            drawable.setBounds(0,0,0,0);
            // The span covers the whole tag, so the tag's raw characters are drawn by MyDrawable.
            spannableString.setSpan(new ImageSpan(drawable),matcher.start(),matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        wr_ex.setText(spannableString);
        // Setting new text moves the cursor, so it is placed back at the end.
        wr_ex.setSelection(spannableString.length());
    }

    public boolean isNumeric(String str){
        // The pattern allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    private List<ImageSpan> sortByIndex(final Editable editInput, ImageSpan[] spans) {
        List<ImageSpan> spanList = new ArrayList<ImageSpan>();
        for (ImageSpan s : spans) {
            spanList.add(s);
        }
        Collections.sort(spanList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                // Subtraction can't overflow here, because span starts are non-negative.
                return editInput.getSpanStart(o1) - editInput.getSpanStart(o2);
            }
        });
        return spanList;
    }

    /**
     * Rebuilds the static list from the tags in the current text. Each entry has only userId set.
     * wr_ex must be non-null, meaning a screen has set it and not yet been destroyed.
     */
    public static void countAtNum() {
        String s = wr_ex.getText().toString();
        Pattern pattern = Pattern.compile("\\[a=.*?\\].*?\\[\\/a\\]",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(s);
        list.clear();
        while (matcher.find()){
            String matcherGroup = matcher.group();
            Pattern pattern1 = Pattern.compile("\\[a=.*?\\]",Pattern.CASE_INSENSITIVE);
            Matcher matcher1 = pattern1.matcher(matcherGroup);
            while (matcher1.find()){
                int uid = Integer.parseInt(matcher1.group().substring(3).replace("]",""));
                SingleUserVO vo = new SingleUserVO();
                vo.setUserId(uid);
                list.add(vo);
            }
        }
    }
}
