// Stand-in for HMS bank card capture settings (result type, screen orientation); the stand-in screen takes any card.
package com.huawei.hms.mlplugin.card.bcr;

public class MLBcrCaptureConfig {
    public final int resultType;
    public final int orientation;

    private MLBcrCaptureConfig(int resultType, int orientation) {
        this.resultType = resultType;
        this.orientation = orientation;
    }

    public static class Factory {
        private int resultType;
        private int orientation;

        public Factory setResultType(int resultType) {
            this.resultType = resultType;
            return this;
        }

        public Factory setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public MLBcrCaptureConfig create() {
            return new MLBcrCaptureConfig(resultType, orientation);
        }
    }
}
