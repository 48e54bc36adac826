package com.dorvotro.yanglao;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Every test starts the app as a new process would: no crash handler left by an earlier test's application. */
public class FreshProcessListener extends RunListener {
    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
