/*
 * Base for the Robolectric tests, and each test gets a new BackendServer on a free loopback port.
 * The app's AppConfig addresses are repointed at that server before the test and the server is
 * stopped after it, so no state carries between tests. The helpers drive the main looper while
 * replies arrive, tap and type into views, and go through the last registration step so a test
 * starts logged in.
 */
package com.mibevio.hfnu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mibevio.hfnu.appui.reglogin.bean.SysNext;
import com.mibevio.hfnu.appui.reglogin.ui.RegistLastActivity;
import com.mibevio.hfnu.configfile.AppConfig;
import com.mibevio.hfnu.db.LoginDao;
import com.mibevio.hfnu.utils.XLGson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against a BackendServer of its own on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Protected so subclasses can read and change its posts, objects, schools and captcha codes.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which port() then reads back from the bound
        // socket.
        server = BackendServer.start(0);
        AppConfig.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        // Both addresses point to the same server, whose storage handler answers paths starting
        // with /v1/.
        AppConfig.BOS_ENDPOINT = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        // Also shuts down the handler threads.
        server.stop();
    }

    /**
     * Lets the main thread run until the condition holds, as replies arrive from other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // After 15 seconds, fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs the main-thread tasks queued so far, for 20 ms of looper time; the real
            // sleep after it gives the server's and the client's threads time to progress.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A tap, after the pause that xUtils' click handling asks between two taps.
     */
    protected static void click(View view) throws InterruptedException {
        Thread.sleep(320);
        view.performClick();
        // Runs whatever the click posted to the main thread before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Creates an account from a checked identity and logs in, through the last registration step.
     */
    protected static RegistLastActivity register(String funcId, String password, String repeat) throws Exception {
        Bundle bundle = new Bundle();
        // Type "1" together with a SysNext parsed from a code-0 reply acts as a student whose
        // identity has already been checked, and funid becomes the account's funcId.
        bundle.putString("type", "1");
        bundle.putString("funid", funcId);
        bundle.putSerializable("next", XLGson.fromJosn("{\"code\":0,\"data\":{\"name\":\"张三\",\"sex\":\"男\"}}", SysNext.class));
        RegistLastActivity activity = Robolectric.buildActivity(RegistLastActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        // The nickname is derived from funcId so that two registrations never share one.
        type(activity, R.id.last_ex_name, "nick" + funcId);
        type(activity, R.id.last_ex_pwd, password);
        type(activity, R.id.last_ex_repwd, repeat);
        click(activity.findViewById(R.id.last_tv_go));
        return activity;
    }

    protected static void login() throws Exception {
        // The server refuses a funcId it has already seen, so login() works once per test, that
        // is, once per server.
        register("2019001", "secret", "secret");
        // Registration logs in on success; a stored LoginDao object is the sign that the whole
        // chain has finished.
        waitFor(() -> new LoginDao(RuntimeEnvironment.getApplication()).getObject() != null);
    }
}
