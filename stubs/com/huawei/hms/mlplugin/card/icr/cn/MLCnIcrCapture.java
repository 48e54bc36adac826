// Stand-in for HMS Chinese ID card capture (MLCnIcrCapture): opens the stand-in capture screen and answers the
// callback with the camera's picture as the card image.
package com.huawei.hms.mlplugin.card.icr.cn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.hms.mlplugin.card.CardCaptureActivity;

public class MLCnIcrCapture {
    private final MLCnIcrCaptureConfig config;

    MLCnIcrCapture(MLCnIcrCaptureConfig config) {
        this.config = config;
    }

    public interface CallBack {
        void onSuccess(MLCnIcrCaptureResult result);

        void onCanceled();

        void onFailure(int retCode, Bitmap bitmap);

        void onDenied();
    }

    public void capture(CallBack callback, Context context) {
        CardCaptureActivity.pending = new CardCaptureActivity.Listener() {
            @Override
            public void onPicture(Bitmap picture) {
                callback.onSuccess(new MLCnIcrCaptureResult(picture));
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
