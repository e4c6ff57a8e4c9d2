/*
 * Runs the identity-check step of registration. It asks the server for the school systems that
 * match the entry type passed in the intent, lets the user pick one from a bottom wheel popup, and
 * fetches a captcha image when the chosen system needs one. On the next step it checks the ID,
 * password and, if needed, captcha fields. It then sends them with the system id and a JSON ext
 * object built from the captcha response. On a zero result code it opens RegistLastActivity with
 * the type, ID, captcha response and identity response. The fields sysId, isYZ and extBean are
 * shared: setSys or the wheel set the first two, getYz fills extBean, and next reads all three.
 */
package com.mibevio.hfnu.appui.reglogin.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.reglogin.bean.Comfir;
import com.mibevio.hfnu.appui.reglogin.bean.SysCap;
import com.mibevio.hfnu.appui.reglogin.bean.SysNext;
import com.mibevio.hfnu.base.BaseActivity;
import com.mibevio.hfnu.configfile.AppConfig;
import com.mibevio.hfnu.utils.IntentUtil;
import com.mibevio.hfnu.utils.XLGlideLoader;
import com.mibevio.hfnu.utils.XLGson;
import com.mibevio.hfnu.utils.XLToast;
import com.mibevio.hfnu.widget.BottomPopup;
import com.mibevio.hfnu.xlhttps.XLCallBack;
import com.mibevio.hfnu.xlhttps.XLNetHttps;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ComfirRegActivity extends BaseActivity {
    @ViewInject(R.id.fir_rl)
    private RelativeLayout fir_rl;
    @ViewInject(R.id.fir_tvsys)
    private TextView fir_tvsys;
    @ViewInject(R.id.fir_ll)
    private LinearLayout fir_ll;
    @ViewInject(R.id.fir_ivyz)
    private ImageView fir_ivyz;
    @ViewInject(R.id.tx_msg)
    private TextView tx_msg;
    @ViewInject(R.id.fir_ex_uid)
    private EditText fir_ex_uid;
    @ViewInject(R.id.fir_ex_pwd)
    private EditText fir_ex_pwd;
    @ViewInject(R.id.fir_ex_yz)
    private EditText fir_ex_yz;
    @ViewInject(R.id.tool_back_iv)
    private ImageView tool_back_iv;
    @ViewInject(R.id.tool_title_tv)
    private TextView tool_title_tv;

    /**
     * Buttons of the wheel popup; they stay null until initWheel inflates the popup layout.
     */
    private TextView fir_cancle, fir_ok;
    private WheelPicker wheel_sys;
    /**
     * Index into firList that the OK button reads; it is seeded from the wheel's current selection
     * and updated on every scroll.
     */
    private int pos;//滚轮位置
    /**
     * Parameters for the system-list request only; initViewAndEvents replaces this map with one
     * from getBaseMap.
     */
    private ArrayMap<String, String> map = new ArrayMap<>();
    private String type;//入口类型
    private List<Comfir.DataBean> firList = new ArrayList<>();//模块列表
    /**
     * Stays null until the system row is first tapped; isShow then builds it once and reuses it on
     * later taps.
     */
    private BottomPopup wh;
    private int sysId;//模块id
    private String sysName;//模块名称
    /**
     * When 1, isNext requires the captcha field and next copies the captcha text into extBean; any
     * other value skips both.
     */
    private int isYZ;//是否需要验证码

    /**
     * Parameters for the captcha request; systemId is overwritten on each getYz call, so it always
     * carries the current sysId.
     */
    private ArrayMap<String, String> yzMap = new ArrayMap<>();

    /**
     * Replaced by the ext of each successful captcha response. next serializes it as the "ext"
     * parameter, so if no captcha was ever fetched, this empty default bean is sent.
     */
    private SysCap.DataBean.ExtBean extBean = new SysCap.DataBean.ExtBean();

    /**
     * Parameters for the identity request; next overwrites the same four keys on every attempt.
     */
    private ArrayMap<String, String> nextMap = new ArrayMap<>();

    private String funid;//教务号

    /**
     * Keeps the last parsed captcha response, including ones with a nonzero code; it is passed to
     * RegistLastActivity as "cap".
     */
    private SysCap sysCap = new SysCap();
    private SysNext sysNext = new SysNext();

    @Override
    protected void initViewAndEvents(Bundle savedInstanceState) {
        tool_back_iv.setVisibility(View.VISIBLE);
        tool_title_tv.setVisibility(View.VISIBLE);
        tool_title_tv.setText("身份验证");
        tx_msg.setText(AppConfig.getAppName() + getResources().getString(R.string.fir_msg));
        // Each of the three requests gets its own map from getBaseMap and then adds only its own
        // keys.
        map = XLNetHttps.getBaseMap(this);
        yzMap = XLNetHttps.getBaseMap(this);
        nextMap = XLNetHttps.getBaseMap(this);
        // When there are no extras or no "type" key, type stays null and is still put into the
        // system-list request as userType.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("type")) {
                type = getIntent().getExtras().getString("type");
            }
        }
        initSys();

    }


    /**
     * The parsed list goes to setSys. The error, cancel and finish callbacks do nothing, so a
     * failed request leaves firList empty and tapping the system row only shows a toast.
     */
    private void initSys() {
        map.put("userType", type);
        XLNetHttps.request("general/getSchoolSystemList", map, true, Comfir.class, 1, new XLCallBack() {
            @Override
            public void XLSucc(String data) {
                Comfir comfir = XLGson.fromJosn(data, Comfir.class);
                setSys(comfir);
            }

            @Override
            public void XLError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void XLCancle(Callback.CancelledException cex) {

            }

            @Override
            public void XLFinish() {

            }
        });
    }

    //判断系统
    private void setSys(Comfir comfir) {
        // firList is replaced by the server's list. With exactly one system, it is chosen without
        // the wheel. With two or more, nothing is chosen here, and sysId and isYZ keep their
        // current values (0 at first) until the user confirms a choice in the wheel.
        firList = comfir.getData();
        if (firList != null && firList.size() > 0) {
            if (firList.size() == 1) {//长度为1默认弹出验证码
                isYZ = firList.get(0).getNeedCaptcha();
                // The one system is applied whether or not it needs a captcha.
                sysId = firList.get(0).getId();
                fir_tvsys.setText(firList.get(0).getSystemName());
                // sysId was set just above, so the captcha request is made for this system.
                if (firList.get(0).getNeedCaptcha() == 1) {//有验证码
                    fir_ll.setVisibility(View.VISIBLE);
                    getYz();
                } else {
                    fir_ll.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates the bottom_wheel layout into a BottomPopup and wires the wheel and its two buttons.
     * The listeners are attached only when firList is non-empty; onClicks reaches this method only
     * in that case.
     */
    private void initWheel() {
        View v = LayoutInflater.from(this).inflate(R.layout.bottom_wheel, null);
        wh = new BottomPopup(this, v);
        wh.setOutsideClickable(true);
        fir_cancle = v.findViewById(R.id.fir_cancle);
        fir_ok = v.findViewById(R.id.fir_ok);
        wheel_sys = v.findViewById(R.id.wheel_sys);
        if (firList != null && firList.size() > 0) {
            wheel_sys.setData(firList);
            // Seeding pos from the current selection means OK without any scrolling takes the item
            // already shown.
            pos = wheel_sys.getSelectedItemPosition();
            wheel_sys.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    pos = position;
                }
            });
            fir_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (wh.isShowing()) {
                        wh.dismiss();
                    }
                }
            });
            fir_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the confirmed item. For example, if the user scrolled to position 2,
                    // pos is 2, and that entry's id, name and captcha flag replace the current
                    // selection.
                    sysId = firList.get(pos).getId();
                    sysName = firList.get(pos).getSystemName();
                    fir_tvsys.setText(sysName);
                    isYZ = firList.get(pos).getNeedCaptcha();
                    // A system that needs a captcha fetches a fresh image for the new sysId.
                    // Otherwise the captcha row is hidden, and isYZ stops isNext from demanding
                    // it.
                    if (firList.get(pos).getNeedCaptcha() == 1) {
                        getYz();
                        fir_ll.setVisibility(View.VISIBLE);
                    } else {
                        fir_ll.setVisibility(View.GONE);
                    }
                    if (wh.isShowing()) {
                        wh.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Shows the popup anchored to the window's decor view, building it on first use.
     */
    private void isShow() {
        if (wh != null) {
            wh.show(getWindow().getDecorView());
        } else {
            initWheel();
            wh.show(getWindow().getDecorView());
        }
    }

    /**
     * Posts the current sysId. On code 0 it loads the image from the returned path and keeps the
     * returned ext for the next submit. On any other code it shows the click-retry icon and leaves
     * extBean unchanged; tapping that image calls this method again.
     */
    private void getYz() {
        yzMap.put("systemId", String.valueOf(sysId));
        XLNetHttps.request("academic/getSystemCaptcha", yzMap, true, SysCap.class,
                1, new XLCallBack() {
                    @Override
                    public void XLSucc(String data) {
                        sysCap = XLGson.fromJosn(data, SysCap.class);
                        if (sysCap.getCode() == 0) {
                            XLGlideLoader.loadImageByUrl(fir_ivyz, sysCap.getData().getPath());
                            extBean = sysCap.getData().getExt();
                        } else {
                            XLGlideLoader.loadImageById(fir_ivyz, R.mipmap.icon_captcha_clickretry);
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

                    }
                });
    }


    /**
     * xUtils binds these four view ids to this handler.
     */
    @Event(value = {R.id.fir_ivyz, R.id.fir_next, R.id.fir_rl, R.id.tool_back_iv})
    private void onClicks(View v) {
        switch (v.getId()) {
            case R.id.fir_ivyz:
                //刷新图片
                getYz();
                break;
            case R.id.fir_next:
                //下一步
                next();
                break;
            case R.id.fir_rl:
                //选择模块
                if (firList != null && firList.size() > 0) {
                    isShow();
                } else {
                    XLToast.showToast("教务系统正在快速奔跑中~~~");
                }
                break;
            case R.id.tool_back_iv:
                finish();
                break;
        }
    }

    /**
     * Checks the fields in order and toasts only the first that is empty after trimming, so a
     * field of spaces counts as empty. The captcha is checked only when isYZ is 1.
     */
    private boolean isNext() {
        if (TextUtils.isEmpty(fir_ex_uid.getText().toString().trim())) {
            XLToast.showToast("请输入学号");
            return false;
        } else if (TextUtils.isEmpty(fir_ex_pwd.getText().toString().trim())) {
            XLToast.showToast("请输入教务密码");
            return false;
        } else if (isYZ == 1 && TextUtils.isEmpty(fir_ex_yz.getText().toString().trim())) {
            XLToast.showToast("请输入验证码");
            return false;
        }
        return true;
    }

    private void next() {
        if (!isNext()) {
            return;
        }
        funid = fir_ex_uid.getText().toString().trim();
        // extBean already holds the ext from the last captcha response; the typed captcha is added
        // to it before it is serialized below.
        if (isYZ == 1) {//需要验证码
            extBean.setCaptcha(fir_ex_yz.getText().toString().trim());
        }
        String ext = XLGson.toJson(extBean);
        nextMap.put("funcId", fir_ex_uid.getText().toString().trim());
        nextMap.put("funcPassword", fir_ex_pwd.getText().toString().trim());
        nextMap.put("systemId", String.valueOf(sysId));
        nextMap.put("ext", ext);
        XLNetHttps.request("academic/getIdentity", nextMap, true, SysNext.class,
                1, new XLCallBack() {
                    @Override
                    public void XLSucc(String data) {
                        sysNext = XLGson.fromJosn(data, SysNext.class);
                        // On code 0 the type, ID and both responses are bundled for the final
                        // screen. On any other code the user stays here and getYz loads a new
                        // captcha image.
                        if (sysNext.getCode() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            bundle.putString("funid", funid);
                            // This is the last SysCap held, which is the default empty object if
                            // getYz never succeeded.
                            bundle.putSerializable("cap", sysCap);
                            bundle.putSerializable("next", sysNext);
                            IntentUtil.toActivity(ComfirRegActivity.this, bundle, RegistLastActivity.class);
                        } else {
                            getYz();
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

                    }
                });
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.act_comfir;
    }
}
