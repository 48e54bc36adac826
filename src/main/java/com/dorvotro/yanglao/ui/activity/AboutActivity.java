package com.dorvotro.yanglao.ui.activity;

import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

/**
 *    desc   : 关于界面
 */
public final class AboutActivity extends AppActivity {

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    public void initData() {

    }
}
