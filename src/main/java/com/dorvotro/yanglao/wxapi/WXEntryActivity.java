package com.dorvotro.yanglao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvotro.yanglao.AppApplication;
import com.dorvotro.yanglao.app.MessageWrap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.wechat.signin.WeChatSignIn;

import org.greenrobot.eventbus.EventBus;

import app.core.main.config.AppConfig;

/**
 * 微信回调页面：微信登录授权的结果回到这里，取得用户资料后交给网页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppApplication.getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AppApplication.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // 用授权码换取用户资料
            String userInfo = WeChatSignIn.getUserInfo(AppConfig.WX_APP_ID, code);
            if (userInfo != null) {
                EventBus.getDefault().post(MessageWrap.getInstance(1001, userInfo));
            }
        }
        finish();
    }
}
