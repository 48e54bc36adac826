package com.dorvotro.yanglao.app;

import android.view.View;

import com.dorvotro.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 本应用界面的基类：沉浸式状态栏
 */
public abstract class AppActivity extends BaseActivity {

    @Override
    protected void initLayout() {
        super.initLayout();
        configImmersionBar().init();
    }

    /** 状态栏设置：深色文字；有标题栏时标题栏让出状态栏高度 */
    public ImmersionBar configImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(true);
        View titleBar = getTitleBar();
        if (titleBar != null) {
            bar.titleBar(titleBar);
        }
        return bar;
    }
}
