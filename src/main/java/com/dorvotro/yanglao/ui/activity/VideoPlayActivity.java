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

    public static final class Builder {

        public String videoSource;
        public String videoTitle;
        /** 开始播放的位置（毫秒） */
        public int playProgress;
        /** 播放完成后自动关闭 */
        public boolean autoOver = true;
        public boolean returnResult;
        /** 是否允许拖动进度 */
        public boolean allowDrag = true;
        /** 是否可以点击视频调出控制条 */
        public boolean gestureEnabled = true;

        public Builder setVideoSource(String videoSource) {
            this.videoSource = videoSource;
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        public Builder setPlayProgress(int playProgress) {
            this.playProgress = playProgress;
            return this;
        }

        public Builder setAutoOver(boolean autoOver) {
            this.autoOver = autoOver;
            return this;
        }

        public Builder setReturnResult(boolean returnResult) {
            this.returnResult = returnResult;
            return this;
        }

        public Builder setAllowDrag(boolean allowDrag) {
            this.allowDrag = allowDrag;
            return this;
        }

        public Builder setGestureEnabled(boolean gestureEnabled) {
            this.gestureEnabled = gestureEnabled;
            return this;
        }

        public void startForResult(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, VideoPlayActivity.class);
            intent.putExtra("video_source", videoSource);
            intent.putExtra("video_title", videoTitle);
            intent.putExtra("play_progress", playProgress);
            intent.putExtra("auto_over", autoOver);
            intent.putExtra("return_result", returnResult);
            intent.putExtra("allow_drag", allowDrag);
            intent.putExtra("gesture_enabled", gestureEnabled);
            activity.startActivityForResult(intent, requestCode);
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
