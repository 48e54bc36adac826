// Stand-in for HMS's MLBcrCaptureResult: the captured card picture; no number is read (no recognition engine).
package com.huawei.hms.mlplugin.card.bcr;

import android.graphics.Bitmap;

public class MLBcrCaptureResult {
    private final Bitmap originalBitmap;

    MLBcrCaptureResult(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public String getNumber() {
        return null;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }
}
