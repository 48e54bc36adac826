package com.android.internal.os;

/** A handler in the platform's package, as the platform's own is. */
public class PlatformHandlerStandIn implements Thread.UncaughtExceptionHandler {
    public Throwable handed;

    public void uncaughtException(Thread t, Throwable e) {
        handed = e;
    }
}
