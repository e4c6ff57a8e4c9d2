/*
 * Sends form requests through xUtils to the configured server, optionally with the saved token,
 * and relays each outcome to an XLCallBack. Replies are parsed here with the caller's model class
 * only to read code and message.
 */
package com.mibevio.hfnu.xlhttps;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.mibevio.hfnu.appui.reglogin.bean.LoginVO;
import com.mibevio.hfnu.base.BaseApplication;
import com.mibevio.hfnu.base.model.BaseModel;
import com.mibevio.hfnu.configfile.AppConfig;
import com.mibevio.hfnu.db.LoginDao;
import com.mibevio.hfnu.utils.NetworkUtil;
import com.mibevio.hfnu.utils.XLGson;
import com.mibevio.hfnu.utils.XLToast;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

public class XLNetHttps {

    /**
     * A new map of the parameters that every request carries.
     */
    public static ArrayMap<String, String> getBaseMap(Context context) {
        // Each call returns a fresh map, so callers may add their own keys without touching other
        // requests.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("platform", "android");
        return map;
    }

    /**
     * Sends params to the server URL + url, by POST when method is 1. With isToken the stored
     * login's token goes along. A reply whose code is not 0 shows its message; the raw reply goes
     * to XLSucc in any case, on the main thread.
     */
    public static void request(String url, ArrayMap<String, String> params, boolean isToken,
                               final Class<? extends BaseModel> cls, int method, final XLCallBack callBack) {
        // When offline, only XLFinish is called and no success or error follows, so callers should
        // do their cleanup in XLFinish.
        if (!NetworkUtil.isConnected()) {
            XLToast.showToast("网络连接不可用");
            callBack.XLFinish();
            return;
        }
        RequestParams requestParams = new RequestParams(AppConfig.BASE_URL + url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // The token is added only when it is asked for and a login is stored; otherwise the
        // request goes without it.
        LoginVO.DataBean login = isToken ? new LoginDao(BaseApplication.getContext()).getObject() : null;
        if (login != null) {
            requestParams.addBodyParameter("token", login.getToken());
        }
        // Any method value other than 1 means GET.
        x.http().request(method == 1 ? HttpMethod.POST : HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply must parse as cls; a code of 0 passes silently.
                BaseModel model = XLGson.fromJosn(result, cls);
                if (model.getCode() != 0) {
                    XLToast.showToast(model.getMessage());
                }
                callBack.XLSucc(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.XLError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.XLCancle(cex);
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so XLFinish ends every request
                // that reaches the network.
                callBack.XLFinish();
            }
        });
    }
}
