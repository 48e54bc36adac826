// Stand-in for HMS ScanKit's HmsScan: one decoded code (its text).
package com.huawei.hms.ml.scan;

public class HmsScan {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
