// Stand-in for HMS ID card capture settings: which side of the card is captured; the stand-in screen takes either.
package com.huawei.hms.mlplugin.card.icr.cn;

public class MLCnIcrCaptureConfig {
    public static class Factory {
        public Factory setFront(boolean isFront) {
            return this;
        }

        public MLCnIcrCaptureConfig create() {
            return new MLCnIcrCaptureConfig();
        }
    }
}
