/*
 * Base callback for server calls: subclasses must supply onSuccess, while onError by default
 * passes the message to T.s and L.e.
 */
package com.qualevel.gsfaceview.mvp.model.callback;

import com.qualevel.gsfaceview.tools.ApiException;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;

public abstract class MServerCallback<TP> {
    public abstract void onSuccess(TP bean);
    public void onError(ApiException e) {
        T.s(e.getMessage());
        L.e("接口请求失败",e.getMessage());
    }
}
