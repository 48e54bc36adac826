package com.dorvotro.yanglao.webjs;

/**
 * What the page's bridge is told by the native side when a detection has finished.
 */
public interface JSCallBack {

    void detectFinish(Object data);
}
