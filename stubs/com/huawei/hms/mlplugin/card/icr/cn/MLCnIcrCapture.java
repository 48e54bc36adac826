// Stand-in for HMS Chinese ID card capture (MLCnIcrCapture): opens the stand-in capture screen and answers the
// callback with the camera's picture as the card image.
package com.huawei.hms.mlplugin.card.icr.cn;

import android.content.Context;

import com.huawei.hms.mlplugin.card.CardCaptureActivity;

public class MLCnIcrCapture {
    public interface CallBack extends CardCaptureActivity.Callback<MLCnIcrCaptureResult> {
    }

    public void capture(CallBack callback, Context context) {
        CardCaptureActivity.capture(context, callback, MLCnIcrCaptureResult::new);
    }
}
