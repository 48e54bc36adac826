package com.dorvotro.yanglao.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;
import com.dorvotro.yanglao.app.MessageWrap;
import com.dorvotro.yanglao.tencentcall.RingService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.session.UserSession;

/**
 * 来电界面：接听进入视频通话，挂断停止响铃；响铃超时（1003）或对方挂断（1002）时关闭
 */
public final class RingCallActivity extends AppActivity implements View.OnClickListener {

    private int roomId;

    @Override
    public int getLayoutId() {
        return R.layout.ring_call_activity;
    }

    @Override
    public void initView() {
        findViewById(R.id.call_yes).setOnClickListener(this);
        findViewById(R.id.call_no).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        roomId = getIntent().getIntExtra("room_id", 0);
        ((TextView) findViewById(R.id.tv_room)).setText(getString(R.string.ring_room, roomId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_yes) {
            Intent intent = new Intent(this, VideoCallingActivity.class);
            intent.putExtra("user_id", UserSession.getUserId());
            intent.putExtra("room_id", roomId);
            startActivity(intent);
        }
        RingService.stop(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        if (messageWrap.code == 1003 || messageWrap.code == 1002) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
