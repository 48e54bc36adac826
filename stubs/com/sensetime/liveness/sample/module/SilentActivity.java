// Stand-in for SenseTime's silent liveness screen (no liveness engine): shows the camera the "camera" extra picks
// (0 front, else back), takes the next preview frame as the face picture and answers type "megLive" (the only
// type the app reads), res "Success", the JPEG in "jpeg". A camera that will not open, or back, closes it with no
// answer.
package com.sensetime.liveness.sample.module;

import android.content.Intent;
import android.hardware.Camera;

import standin.CameraPictureActivity;

public class SilentActivity extends CameraPictureActivity {

    @Override
    protected int facing() {
        return getIntent().getIntExtra("camera", 0) == 0
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    protected void onPicture(byte[] jpeg) {
        if (jpeg != null) {
            Intent result = new Intent();
            result.putExtra("type", "megLive");
            result.putExtra("res", "Success");
            result.putExtra("jpeg", jpeg);
            setResult(RESULT_OK, result);
        }
    }
}
