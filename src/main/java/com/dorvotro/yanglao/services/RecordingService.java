package com.dorvotro.yanglao.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dorvotro.yanglao.app.MessageWrap;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.core.common.PreferenceManager;

/**
 * 录音服务：录制到 m4a 文件，保存文件路径（audio_path）和开始时间（elpased）
 */
public class RecordingService extends Service {

    /** 最长录音时间，到时自动停止并通知页面 */
    private static final int MAX_DURATION = 60 * 1000;

    public MediaRecorder mediaRecorder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        releaseRecorder();
        startRecording();
        return START_NOT_STICKY;
    }

    private void startRecording() {
        File dir = getExternalFilesDir("record");
        if (dir == null) {
            dir = new File(getFilesDir(), "record");
        }
        dir.mkdirs();
        File audioFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mediaRecorder.setMaxDuration(MAX_DURATION);
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    // 录音自己停止：交给页面
                    EventBus.getDefault().post(MessageWrap.getInstance(1004, "录音结束！"));
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
            PreferenceManager.getInstance().getStore().putString("audio_path", audioFile.getAbsolutePath());
            PreferenceManager.getInstance().getStore().putLong("elpased", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            EventBus.getDefault().post(MessageWrap.getInstance(2004, "录音失败！"));
            stopSelf();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseRecorder();
        super.onDestroy();
    }
}
