// Stand-in for the HMS card capture screen (bcr and icr plug-ins): shows the back camera's preview and returns the
// next preview frame as the card picture. No recognition. Back cancels; a camera that will not open refuses.
package com.huawei.hms.mlplugin.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.util.function.Consumer;
import java.util.function.Function;

import standin.CameraPictureActivity;

public class CardCaptureActivity extends CameraPictureActivity {
    /** onFailure code: the frame could not be turned into a picture. */
    public static final int ERROR_NO_PICTURE = 1;

    /** What the plug-in's callback is told; R is the plug-in's result. */
    public interface Callback<R> {
        void onSuccess(R result);

        void onCanceled();

        void onFailure(int retCode, Bitmap bitmap);

        void onDenied();
    }

    /** The capture in progress (one at a time, as the screen is). */
    private static Callback<Bitmap> pending;

    /** Opens the screen; its picture goes to the callback as the plug-in's result. */
    public static <R> void capture(Context context, Callback<R> callback, Function<Bitmap, R> toResult) {
        pending = new Callback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap picture) {
                callback.onSuccess(toResult.apply(picture));
            }

            @Override
            public void onCanceled() {
                callback.onCanceled();
            }

            @Override
            public void onFailure(int retCode, Bitmap bitmap) {
                callback.onFailure(retCode, bitmap);
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        };
        context.startActivity(new Intent(context, CardCaptureActivity.class));
    }

    @Override
    protected int facing() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    protected void onNoCamera() {
        answer(Callback::onDenied);
    }

    @Override
    public void onBackPressed() {
        answer(Callback::onCanceled);
        finish();
    }

    @Override
    protected void onPicture(byte[] jpeg) {
        Bitmap picture = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        answer(callback -> {
            if (picture != null) {
                callback.onSuccess(picture);
            } else {
                callback.onFailure(ERROR_NO_PICTURE, null);
            }
        });
    }

    private void answer(Consumer<Callback<Bitmap>> call) {
        Callback<Bitmap> callback = pending;
        pending = null;
        if (callback != null) {
            call.accept(callback);
        }
    }
}
