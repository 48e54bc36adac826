// Stand-in for HMS bank card capture (MLBcrCapture): opens the stand-in capture screen and answers the callback
// with the camera's picture as the card image.
package com.huawei.hms.mlplugin.card.bcr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.hms.mlplugin.card.CardCaptureActivity;

public class MLBcrCapture {
    private final MLBcrCaptureConfig config;

    MLBcrCapture(MLBcrCaptureConfig config) {
        this.config = config;
    }

    public interface Callback {
        void onSuccess(MLBcrCaptureResult result);

        void onCanceled();

        void onFailure(int retCode, Bitmap bitmap);

        void onDenied();
    }

    public void captureFrame(Context context, Callback callback) {
        CardCaptureActivity.pending = new CardCaptureActivity.Listener() {
            @Override
            public void onPicture(Bitmap picture) {
                callback.onSuccess(new MLBcrCaptureResult(picture));
            }

            @Override
            public void onFailure(int retCode) {
                callback.onFailure(retCode, null);
            }

            @Override
            public void onCanceled() {
                callback.onCanceled();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }
        };
        context.startActivity(new Intent(context, CardCaptureActivity.class));
    }
}
