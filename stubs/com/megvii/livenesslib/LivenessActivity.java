// Stand-in for Megvii's liveness screen (no liveness engine): shows the camera the "camera" extra picks (1 front,
// else back), takes the next preview frame as the face picture, leaves its JPEG in FaceImageHolder and answers
// type "megLive", res "Success". A camera that will not open, or back, closes it with no answer.
package com.megvii.livenesslib;

import android.content.Intent;
import android.hardware.Camera;

import app.face.capture.data.FaceImageHolder;
import standin.CameraPictureActivity;

public class LivenessActivity extends CameraPictureActivity {

    @Override
    protected int facing() {
        return getIntent().getIntExtra("camera", 1) == 1
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    protected void onPicture(byte[] jpeg) {
        if (jpeg != null) {
            FaceImageHolder.imageBytes = jpeg;
            Intent result = new Intent();
            result.putExtra("type", "megLive");
            result.putExtra("res", "Success");
            setResult(RESULT_OK, result);
        }
    }
}
