package com.android.internal.os;

/** A handler in the platform's package, as the platform's own default handler is. */
public class PlatformHandlerStandIn implements Thread.UncaughtExceptionHandler {

    public Throwable handed;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handed = e;
    }
}
