/*
 * The composer's input bar, with four buttons and an emoji panel built once from the emoji asset.
 * Emoji taps insert image-spanned text into the EditText given to setEdit. The mention and media
 * buttons open screens for result from the hosting Activity, and a picked topic goes to the
 * callback. setEdit and setCallBack must be called before the buttons are tapped.
 */
package com.mibevio.hfnu.appui.writeblog.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.main.ui.bean.Smile;
import com.mibevio.hfnu.appui.writeblog.ui.activity.AtActivity;
import com.mibevio.hfnu.appui.writeblog.ui.activity.WriteBlogActivity;
import com.mibevio.hfnu.appui.writeblog.ui.bean.PhotoBean;
import com.mibevio.hfnu.factory.JsonEmoj;
import com.mibevio.hfnu.utils.MediaFileUtil;
import com.mibevio.hfnu.utils.XLToast;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar under the composer: emoji panel, mention, media and topic.
 */
public class WriteKeybordBox extends LinearLayout implements View.OnClickListener {
    private LinearLayout kb_panel;
    private EditText editText;
    private WrCallBack callBack;
    /**
     * This starts empty and is replaced by setLists, so the caller's list is read live each time
     * the media button is pressed.
     */
    private List<PhotoBean> lists = new ArrayList<>();

    public WriteKeybordBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated into this view before any findViewById, since the buttons live in
        // the inflated layout.
        inflate(context, R.layout.write_keybord_box, this);
        kb_panel = findViewById(R.id.kb_panel);
        findViewById(R.id.kb_emoj).setOnClickListener(this);
        findViewById(R.id.kb_at).setOnClickListener(this);
        findViewById(R.id.kb_media).setOnClickListener(this);
        findViewById(R.id.kb_topic).setOnClickListener(this);
        // The asset is parsed on every construction. Each emoji gets its own view, and a click on
        // it inserts that entry.
        for (final Smile.SourceExpressionsBean bean : JsonEmoj.getJson(context).getSourceExpressions()) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(getEmojId(bean));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    insertEmoj(bean);
                }
            });
            kb_panel.addView(imageView);
        }
    }

    /**
     * A tap on the text or the area around it closes the emoji panel.
     */
    public void setEdit(EditText editText, RelativeLayout layout) {
        this.editText = editText;
        editText.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    public void setCallBack(WrCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The media already picked, which bounds how many more the picker takes.
     */
    public void setLists(List<PhotoBean> lists) {
        this.lists = lists;
    }

    private int getEmojId(Smile.SourceExpressionsBean bean) {
        // Resolves the name against this app's drawables; an unknown name gives 0.
        return getResources().getIdentifier(bean.getExpressionImageName(), "drawable", getContext().getPackageName());
    }

    /**
     * Inserts the emoji's image name at the cursor, covered by its picture.
     */
    private void insertEmoj(Smile.SourceExpressionsBean bean) {
        SpannableString spannableString = new SpannableString(bean.getExpressionImageName());
        spannableString.setSpan(new ImageSpan(getContext(), getEmojId(bean)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The selection start is -1 when the field has no cursor, so in that case the text goes in
        // at position 0.
        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), spannableString);
    }

    @Override
    public void onClick(View view) {
        // The box must sit in an Activity, because this cast fails for any other context.
        Activity activity = (Activity) getContext();
        switch (view.getId()) {
            case R.id.kb_emoj:
                if (kb_panel.getVisibility() == VISIBLE) {
                    kb_panel.setVisibility(GONE);
                } else {
                    // The keyboard is hidden before the panel shows, so the two do not stack.
                    callBack.hideKeyBoard();
                    kb_panel.setVisibility(VISIBLE);
                }
                break;
            case R.id.kb_at:
                // This runs before the mention screen opens. That screen receives the shared
                // static list from WriteBlogActivity, and its result arrives in the activity's
                // onActivityResult under 10001.
                WriteBlogActivity.countAtNum();
                activity.startActivityForResult(AtActivity.createIntent(activity, WriteBlogActivity.list), 10001);
                break;
            case R.id.kb_media:
                // Up to 9 images, or one video alone.
                int max = lists.isEmpty() ? 9 : MediaFileUtil.isVideoFileType(lists.get(0).getPath()) ? 0 : 9 - lists.size();
                // Only the first item is checked. An empty list gives 9, a video first gives 0 and
                // so the toast, and three images give 9 - 3 = 6 more.
                if (max > 0) {
                    // The picker's result comes back to the activity under request code 9001.
                    Matisse.from(activity).maxSelectable(max).forResult(9001);
                } else {
                    XLToast.showToast("最多选择9张图片或1个视频");
                }
                break;
            case R.id.kb_topic:
                final String[] topics = getResources().getStringArray(R.array.topics);
                new AlertDialog.Builder(activity).setItems(topics, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callBack.onTopicClick(topics[which]);
                    }
                }).show();
                break;
            // Taps on the EditText or the surrounding layout registered in setEdit land here and
            // close the panel.
            default:
                kb_panel.setVisibility(GONE);
                break;
        }
    }

    public interface WrCallBack {
        void hideKeyBoard();

        void onTopicClick(String s);
    }
}
