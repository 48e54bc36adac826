// Stand-in for HMS bank card capture settings (result type, screen orientation); the stand-in screen takes any card.
package com.huawei.hms.mlplugin.card.bcr;

public class MLBcrCaptureConfig {
    public static class Factory {
        public Factory setResultType(int resultType) {
            return this;
        }

        public Factory setOrientation(int orientation) {
            return this;
        }

        public MLBcrCaptureConfig create() {
            return new MLBcrCaptureConfig();
        }
    }
}
