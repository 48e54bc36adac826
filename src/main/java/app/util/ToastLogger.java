package app.util;

import android.widget.Toast;

import d.h.e.c_2;
import d.h.e.m_2;

import app.helper.ToastHelper;

import m.a.b_2;

public final class ToastLogger implements c_2 {
    @Override
    public boolean a(Toast toast, CharSequence text) {
        if (DebugUtils.isDebug()) {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            // Frames 0 and 1 are skipped as this method and its direct caller. The search stops at
            // the first frame outside m_2 and ToastHelper, so that call site is logged.
            if (stackTraceElements.length > 2) {
                for (int i = 2; i < stackTraceElements.length; i++) {
                    // 行号无效时跳过
                    if (stackTraceElements[i].getLineNumber() <= 0) {
                        continue;
                    }

                    // 定位到开发者写的第一行代码
                    if (!stackTraceElements[i].getClassName().startsWith(m_2.class.getName()) && !stackTraceElements[i].getClassName().startsWith(ToastHelper.class.getName())) {
                        // 打印行数和当前内容
                        b_2.a("ToastUtils");
                        b_2.c('(' + stackTraceElements[i].getFileName() + ":" + stackTraceElements[i].getLineNumber() + ") " + text.toString());
                        break;
                    }
                }
            }
            // Both paths return false, so logging never changes how the toast is handled. It
            // happens only in debug builds.
            return false;
        }
        return false;
    }
}
