/*
 * Callback for the HTTP library, typed to HttpData<ResponseBean>. It keeps the SplashActivity it
 * was given and hands the listener to HttpCallback. Its success handler does nothing.
 */
package com.dorvotro.yanglao.ui.activity;

import com.common.app.http.bean.ResponseBean;
import com.common.app.http.model.HttpData;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

public class DataCallback extends HttpCallback<HttpData<ResponseBean>>{

    private final SplashActivity activity;
    public DataCallback(SplashActivity activity, OnHttpListener data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onSucceed(HttpData<ResponseBean> scanner) {

    }
}
