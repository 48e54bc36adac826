// Stand-in for HMS ID card capture settings: which side of the card is captured.
package com.huawei.hms.mlplugin.card.icr.cn;

public class MLCnIcrCaptureConfig {
    public final boolean isFront;

    private MLCnIcrCaptureConfig(boolean isFront) {
        this.isFront = isFront;
    }

    public static class Factory {
        private boolean isFront = true;

        public Factory setFront(boolean isFront) {
            this.isFront = isFront;
            return this;
        }

        public MLCnIcrCaptureConfig create() {
            return new MLCnIcrCaptureConfig(isFront);
        }
    }
}
