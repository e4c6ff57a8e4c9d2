/*
 * Walks the three registration screens against the server's school systems and rosters.
 * RegisterActivity sends type "1" for a student or "2" for a teacher. ComfirRegActivity lists that
 * type's systems, shows a captcha row only when the chosen system needs one, and checks ID and
 * password through getIdentity. On success it hands type, funid, cap and the returned SysNext to
 * RegistLastActivity, which creates the account and logs in. Because the server's schools list
 * decides what the screen offers, a test can change the list first.
 */
package com.mibevio.hfnu;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.mibevio.hfnu.appui.reglogin.bean.SysCap;
import com.mibevio.hfnu.appui.reglogin.bean.SysNext;
import com.mibevio.hfnu.appui.reglogin.ui.ComfirRegActivity;
import com.mibevio.hfnu.appui.reglogin.ui.RegistLastActivity;
import com.mibevio.hfnu.appui.reglogin.ui.RegisterActivity;
import com.mibevio.hfnu.db.LoginDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

    /**
     * The type button's intent is captured before pressing back, which must finish
     * RegisterActivity. The identity screen is then built from that captured intent, since
     * Robolectric records started activities but does not launch them.
     */
    private static ComfirRegActivity openIdentityStep(int typeButton, String type) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register.findViewById(typeButton));
        Intent intent = nextStarted(register);
        assertEquals(type, intent.getStringExtra("type"));
        click(register.findViewById(R.id.tool_back_iv));
        assertTrue(register.isFinishing());
        return Robolectric.buildActivity(ComfirRegActivity.class, intent).setup().get();
    }

    /**
     * The session of the captcha on screen, read from its image's address.
     */
    private static String captchaSession(ComfirRegActivity activity) {
        // sysCap is private, so it is read by reflection; its data stays null until a captcha
        // reply arrives.
        SysCap sysCap = ReflectionHelpers.getField(activity, "sysCap");
        return sysCap.getData() == null ? null : sysCap.getData().getPath().replaceAll(".*/captcha/|\\.png$", "");
    }

    @Test
    public void teacherPassesTheCaptchaCheck() throws Exception {
        // Teachers have exactly one system, id 3, and it needs a captcha.
        ComfirRegActivity activity = openIdentityStep(R.id.reg_iv_tea, "2");
        // The one system is applied at once, and it asks for a captcha.
        waitFor(() -> captchaSession(activity) != null);
        assertEquals("教职工系统", ((TextView) activity.findViewById(R.id.fir_tvsys)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fir_ll).getVisibility());
        type(activity, R.id.fir_ex_uid, "T1001");
        type(activity, R.id.fir_ex_pwd, "pwT1001");
        // "0000" can never match, because the server draws codes as 1000 + nextInt(9000), which
        // falls between 1000 and 9999.
        type(activity, R.id.fir_ex_yz, "0000");
        String first = captchaSession(activity);
        click(activity.findViewById(R.id.fir_next));
        // The server removes a session on any attempt, right or wrong. The screen then shows a new
        // captcha, so the test waits for the session to change instead of sleeping.
        waitFor(() -> !first.equals(captchaSession(activity)));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The right code is read straight from the server's session map for the captcha now on
        // screen.
        type(activity, R.id.fir_ex_yz, server.captchaCode(captchaSession(activity)));
        click(activity.findViewById(R.id.fir_next));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = nextStarted(activity);
        assertEquals(RegistLastActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("T1001", next.getStringExtra("funid"));
        assertNotNull(next.getSerializableExtra("cap"));
        // The name comes from the server's roster entry for T1001.
        assertEquals("周老师", ((SysNext) next.getSerializableExtra("next")).getData().getName());
    }

    @Test
    public void aSingleSystemWithoutCaptchaIsApplied() throws Exception {
        // Index 2 is the teacher system; replacing it with needCaptcha 0 hides the captcha row,
        // and the server then skips the captcha check.
        server.schools.set(2, new BackendServer.School(3, "教职工系统", 0, "2"));
        ComfirRegActivity activity = openIdentityStep(R.id.reg_iv_tea, "2");
        // firList is private; reaching one entry shows that the system list has loaded.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(activity, "firList")).size() == 1);
        assertEquals("教职工系统", ((TextView) activity.findViewById(R.id.fir_tvsys)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fir_ll).getVisibility());
        type(activity, R.id.fir_ex_uid, "T1002");
        type(activity, R.id.fir_ex_pwd, "pwT1002");
        click(activity.findViewById(R.id.fir_next));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("吴老师", ((SysNext) nextStarted(activity).getSerializableExtra("next")).getData().getName());
    }

    @Test
    public void studentPicksASystemInTheWheel() throws Exception {
        ComfirRegActivity activity = openIdentityStep(R.id.reg_iv_stu, "1");
        // Students have two systems, ids 1 and 2.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(activity, "firList")).size() == 2);
        click(activity.findViewById(R.id.fir_next));
        // With no ID typed, the screen answers with this toast at once.
        assertEquals("请输入学号", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.fir_rl));
        // The picker opens in a popup, which is reached through the application shadow's latest
        // popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelPicker wheel = popup.getContentView().findViewById(R.id.wheel_sys);
        // In this stub the wheel is a ListView, so clicking position 1 selects the second system,
        // id 2, which needs no captcha.
        wheel.performItemClick(wheel.getChildAt(1), 1, 1);
        // The choice only takes effect once fir_ok is pressed.
        popup.getContentView().findViewById(R.id.fir_ok).performClick();
        assertEquals("研究生教务系统", ((TextView) activity.findViewById(R.id.fir_tvsys)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fir_ll).getVisibility());

        type(activity, R.id.fir_ex_uid, "2020101");
        type(activity, R.id.fir_ex_pwd, "wrong");
        click(activity.findViewById(R.id.fir_next));
        // The roster password for 2020101 is pw2020101, so "wrong" fails the identity check.
        waitFor(() -> "学号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.fir_ex_pwd, "pw2020101");
        click(activity.findViewById(R.id.fir_next));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("赵六", ((SysNext) nextStarted(activity).getSerializableExtra("next")).getData().getName());
    }

    @Test
    public void accountIsCreatedLoggedInAndStored() throws Exception {
        RegistLastActivity activity = register("2019002", "secret", "other");
        // The toast is already there when the click returns, with no waiting, so the mismatch is
        // caught before anything is sent.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.last_ex_repwd, "secret");
        click(activity.findViewById(R.id.last_tv_go));
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        LoginDao loginDao = new LoginDao(RuntimeEnvironment.getApplication());
        assertNotNull(loginDao.getObject().getToken());
        // New accounts take ids from 100 upward, above the 25 seeded users.
        assertTrue(loginDao.getObject().getUserDO().getId() >= 100);

        // The same student ID cannot register twice, so nothing more is stored.
        RegistLastActivity again = register("2019002", "secret", "secret");
        waitFor(() -> "该学号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
