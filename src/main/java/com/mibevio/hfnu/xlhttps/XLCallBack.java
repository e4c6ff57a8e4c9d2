/*
 * The result interface for XLNetHttps: the raw reply, an error, a cancellation, and a closing
 * call.
 */
package com.mibevio.hfnu.xlhttps;

import org.xutils.common.Callback;

public interface XLCallBack {
    void XLSucc(String result);

    void XLError(Throwable ex, boolean isOnCallback);

    void XLCancle(Callback.CancelledException cex);

    void XLFinish();
}
