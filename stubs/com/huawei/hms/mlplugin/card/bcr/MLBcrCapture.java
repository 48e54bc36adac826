// Stand-in for HMS bank card capture (MLBcrCapture): opens the stand-in capture screen and answers the callback
// with the camera's picture as the card image.
package com.huawei.hms.mlplugin.card.bcr;

import android.content.Context;

import com.huawei.hms.mlplugin.card.CardCaptureActivity;

public class MLBcrCapture {
    public interface Callback extends CardCaptureActivity.Callback<MLBcrCaptureResult> {
    }

    public void captureFrame(Context context, Callback callback) {
        CardCaptureActivity.capture(context, callback, MLBcrCaptureResult::new);
    }
}
