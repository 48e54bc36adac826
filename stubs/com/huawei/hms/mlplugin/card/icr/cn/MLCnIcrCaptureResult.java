// Stand-in for HMS's MLCnIcrCaptureResult: the captured card picture; no fields are read (no recognition engine).
package com.huawei.hms.mlplugin.card.icr.cn;

import android.graphics.Bitmap;

public class MLCnIcrCaptureResult {
    public Bitmap cardBitmap;

    MLCnIcrCaptureResult(Bitmap cardBitmap) {
        this.cardBitmap = cardBitmap;
    }
}
