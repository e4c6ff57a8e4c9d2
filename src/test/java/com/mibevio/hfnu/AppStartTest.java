/*
 * Checks three things against a fresh BackendServer. The launcher's two buttons start the
 * registration and composer screens. JsonDataUtil gives back a JSON object with no line breaks.
 * XLNetHttps.request reports both a failed server reply and a missing network to its XLCallBack
 * through the same events.
 */
package com.mibevio.hfnu;

import android.net.ConnectivityManager;
import android.support.v4.util.ArrayMap;

import com.mibevio.hfnu.appui.reglogin.bean.Comfir;
import com.mibevio.hfnu.appui.reglogin.ui.RegisterActivity;
import com.mibevio.hfnu.appui.writeblog.ui.activity.WriteBlogActivity;
import com.mibevio.hfnu.factory.JsonDataUtil;
import com.mibevio.hfnu.xlhttps.XLCallBack;
import com.mibevio.hfnu.xlhttps.XLNetHttps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensRegistrationAndComposer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_reg));
        // nextStarted removes the intent it returns, so each assertion sees only the activity
        // started by the click just before it.
        assertEquals(RegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main.findViewById(R.id.main_write));
        assertEquals(WriteBlogActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void blogListIsTheAssetInOneLine() {
        // Only the application context is needed, and the result must be a single JSON object
        // whose line breaks have been stripped.
        String blogs = JsonDataUtil.getBlogList(RuntimeEnvironment.getApplication());
        assertFalse(blogs.contains("\n"));
        assertTrue(blogs.startsWith("{") && blogs.endsWith("}") && blogs.contains("同学2"));
    }

    @Test
    public void requestsRepliesAndTheNetworkCheck() {
        List<String> events = new ArrayList<>();
        // Records the callback order as strings so a whole run can be compared with one toString;
        // a cancel adds nothing, so it could never match the expected lists.
        XLCallBack callBack = new XLCallBack() {
            public void XLSucc(String result) {
                events.add("succ");
            }

            public void XLError(Throwable ex, boolean isOnCallback) {
                events.add("error");
            }

            public void XLCancle(Callback.CancelledException cex) {
            }

            public void XLFinish() {
                events.add("finish");
            }
        };
        // A reply with a non-zero code shows the server's message.
        ArrayMap<String, String> map = XLNetHttps.getBaseMap(RuntimeEnvironment.getApplication());
        // No School has id 99, so the server's getSystemCaptcha answers code 1 with 系统不存在. The
        // client still reports it as a success followed by a finish, and shows the message.
        map.put("systemId", "99");
        XLNetHttps.request("academic/getSystemCaptcha", map, true, Comfir.class, 1, callBack);
        // The reply arrives on another thread, so the test drives the main looper until the finish
        // event appears.
        waitFor(() -> events.contains("finish"));
        assertEquals("[succ, finish]", events.toString());
        assertEquals("系统不存在", ShadowToast.getTextOfLatestToast());

        // Without a network nothing is sent: a toast, and the callback finishes.
        events.clear();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Clearing both the mobile and the Wi-Fi entries leaves the shadow manager with no network
        // of either type to report.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        XLNetHttps.request("academic/getSystemCaptcha", map, true, Comfir.class, 1, callBack);
        waitFor(() -> events.contains("finish"));
        // Neither a success nor an error is reported offline, only the finish.
        assertEquals("[finish]", events.toString());
        assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
    }
}
