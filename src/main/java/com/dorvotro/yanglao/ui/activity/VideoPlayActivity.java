package com.dorvotro.yanglao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.TextView;

import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;
import com.dorvotro.yanglao.widget.MyVideoView;

/**
 *    desc   : 视频播放界面：从给定进度开始播放，返回播放到的秒数（position）和是否播完（flag）
 */
public final class VideoPlayActivity extends AppActivity {

    /** 设置的参数放进界面的 intent，没设置的按界面里的默认值 */
    public static final class Builder {

        private final Intent intent = new Intent();

        public Builder setVideoSource(String videoSource) {
            intent.putExtra("video_source", videoSource);
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            intent.putExtra("video_title", videoTitle);
            return this;
        }

        /** 开始播放的位置（毫秒），默认 0 */
        public Builder setPlayProgress(int playProgress) {
            intent.putExtra("play_progress", playProgress);
            return this;
        }

        /** 播放完成后自动关闭，默认是 */
        public Builder setAutoOver(boolean autoOver) {
            intent.putExtra("auto_over", autoOver);
            return this;
        }

        /** 关闭时返回播放进度，默认否 */
        public Builder setReturnResult(boolean returnResult) {
            intent.putExtra("return_result", returnResult);
            return this;
        }

        /** 是否允许拖动进度，默认是 */
        public Builder setAllowDrag(boolean allowDrag) {
            intent.putExtra("allow_drag", allowDrag);
            return this;
        }

        /** 是否可以点击视频调出控制条，默认是 */
        public Builder setGestureEnabled(boolean gestureEnabled) {
            intent.putExtra("gesture_enabled", gestureEnabled);
            return this;
        }

        public void startForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(intent.setClass(activity, VideoPlayActivity.class), requestCode);
        }
    }

    public MyVideoView videoView;
    public boolean completed;

    @Override
    public int getLayoutId() {
        return R.layout.video_play_activity;
    }

    @Override
    public void initView() {
        videoView = findViewById(R.id.vv_video_play_view);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_video_play_title)).setText(intent.getStringExtra("video_title"));
        videoView.setSeekEnabled(intent.getBooleanExtra("allow_drag", true));
        if (intent.getBooleanExtra("gesture_enabled", true)) {
            videoView.setMediaController(new MediaController(this));
        }
        videoView.setOnCompletionListener(mp -> {
            completed = true;
            if (intent.getBooleanExtra("auto_over", true)) {
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("video_source")));
        videoView.seekTo(intent.getIntExtra("play_progress", 0));
        videoView.start();
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("return_result", false)) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("position", videoView.getCurrentPosition() / 1000)
                    .putExtra("flag", completed ? 1 : 0));
        }
        super.finish();
    }
}
