/*
 * Composes and sends posts through WriteBlogActivity, then inspects what the server stored in
 * posts and in its uploaded objects. The helpers answer the media-picker request with file paths
 * under Matisse's result key. They run the mention picker through AtPickerTest's helpers and feed
 * its result back to the composer. They also send a post and wait for the screen to close. Tests
 * that mention users or expect a stored post log in first; the image test logs in only after a
 * send has been refused.
 */
package com.mibevio.hfnu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mibevio.hfnu.appui.writeblog.ui.activity.AtActivity;
import com.mibevio.hfnu.appui.writeblog.ui.activity.WriteBlogActivity;
import com.zhihu.matisse.Matisse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WriteBlogTest extends AppTest {

    private static WriteBlogActivity open() {
        return Robolectric.buildActivity(WriteBlogActivity.class).setup().get();
    }

    private static EditText text(WriteBlogActivity activity) {
        return activity.findViewById(R.id.wr_ex);
    }

    /**
     * Sends the post and returns what the server stored.
     */
    private Map<String, String> send(WriteBlogActivity activity) throws Exception {
        // A successful send finishes the screen, so finishing together with the success toast
        // marks the end of the upload and the post.
        click(activity.findViewById(R.id.tool_right_tv));
        waitFor(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The server stores only posts it accepts, so after one successful send the first entry is
        // that post.
        return server.posts.get(0);
    }

    private static File file(String name, String content) throws Exception {
        // Each file gets its own temporary directory and keeps the given name, so the composer
        // sees the .jpg, .png or .mp4 ending.
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static void pick(WriteBlogActivity activity, File... files) throws Exception {
        // The click starts the picker for a result; the test then answers that exact request with
        // RESULT_OK and the paths.
        click(activity.findViewById(R.id.kb_media));
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_PATHS, paths));
    }

    /**
     * Opens the mention picker, taps the boxes of the given rows and confirms.
     */
    private static void mention(WriteBlogActivity activity, int... rows) throws Exception {
        click(activity.findViewById(R.id.kb_at));
        Intent at = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The composer passes its current mentions, so users picked earlier start out checked.
        AtActivity picker = AtPickerTest.openPicker((List) at.getSerializableExtra("atspan"));
        for (int row : rows) {
            AtPickerTest.row(picker, row).at_chx.performClick();
        }
        AtPickerTest.confirm(picker);
        // The picker's result intent is handed back to the composer as the answer to its request.
        shadowOf(activity).receiveResult(at, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void postsTextWithMentionEmojiAndTopic() throws Exception {
        login();
        WriteBlogActivity activity = open();
        text(activity).getText().insert(0, "你好");
        click(activity.findViewById(R.id.kb_emoj));
        click(((ViewGroup) activity.findViewById(R.id.kb_panel)).getChildAt(0));
        // The first pass checks row 2, which is user 3.
        mention(activity, 2);
        // Changing the mention keeps the emoji typed before it.
        mention(activity, 2, 3);
        assertEquals("你好emoj_smile[a=4]@同学4[/a]", text(activity).getText().toString());
        click(activity.findViewById(R.id.kb_topic));
        // Item 1 of the topic dialog is 学习交流, as the next assertion shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("学习交流", ((TextView) activity.findViewById(R.id.wr_txt)).getText().toString());
        assertEquals("25", ((TextView) activity.findViewById(R.id.wr_tx_count)).getText().toString());

        Map<String, String> post = send(activity);
        // The emoji that the editor shows as emoj_smile is sent as [微笑], and the mention markup is
        // sent unchanged.
        assertEquals("你好[微笑][a=4]@同学4[/a]", post.get("content"));
        assertEquals("学习交流", post.get("topicName"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        WriteBlogActivity activity = open();
        click(activity.findViewById(R.id.tool_right_tv));
        assertEquals("发送动态不能为空", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server and the screen stayed open.
        assertTrue(server.posts.isEmpty() && !activity.isFinishing());
    }

    @Test
    public void uploadsThePickedImagesLessTheRemovedOne() throws Exception {
        WriteBlogActivity activity = open();
        pick(activity, file("a.jpg", "A"), file("b.jpg", "B"), file("c.png", "C"), file("d.jpg", "D"));
        RecyclerView grid = activity.findViewById(R.id.wr_rv);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Removes b.jpg at position 1, which leaves a, c and d.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo_del).performClick();
        text(activity).setText("三张图");
        // Refused while logged out; the second send names each picture once.
        click(activity.findViewById(R.id.tool_right_tv));
        // The server rejects a send without a known token with 登录已失效.
        waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        login();
        Thread.sleep(2000);

        // The server accepts the post only if every listed name exists under photos/, so exactly
        // three names mean exactly three uploads.
        String[] names = send(activity).get("pictureList").split(",");
        assertEquals(3, names.length);
        HashSet<String> uploaded = new HashSet<>();
        for (String name : names) {
            // Object names are generated, so the uploaded contents are compared as a set.
            uploaded.add(new String(server.objects.get("photos/" + name)));
        }
        assertEquals(new HashSet<>(Arrays.asList("A", "C", "D")), uploaded);
    }

    @Test
    public void uploadsAVideoWithItsThumbnail() throws Exception {
        login();
        WriteBlogActivity activity = open();
        File video = file("clip.mp4", "VIDEO");
        // Gives Robolectric's retriever an 8×8 frame for this path, so a thumbnail can be made
        // from the video.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        pick(activity, video, file("e.jpg", "E"));
        text(activity).setText("一段视频");

        Map<String, String> post = send(activity);
        assertArrayEquals("VIDEO".getBytes(), server.objects.get("video/" + post.get("videoName")));
        // The thumbnail is stored under the video's name with .mp4 changed to .jpg.
        assertEquals(post.get("videoName").replace(".mp4", ".jpg"), post.get("videoThumbnail"));
        assertTrue(server.objects.get("video/" + post.get("videoThumbnail")).length > 0);
        // The image picked together with the video is not sent.
        assertEquals(null, post.get("pictureList"));
    }
}
