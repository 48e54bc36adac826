package com.dorvotro.yanglao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的视频播放控件（不按视频宽高比缩小）
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        this(context, null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 是否允许拖动进度（控制条的进度条随之可用或不可用） */
    private boolean seekEnabled = true;

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    @Override
    public boolean canSeekBackward() {
        return seekEnabled && super.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return seekEnabled && super.canSeekForward();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
