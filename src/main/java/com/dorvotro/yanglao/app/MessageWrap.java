package com.dorvotro.yanglao.app;

/**
 * EventBus 消息：消息码和内容（文字或 JSON）
 */
public final class MessageWrap {

    public final int code;
    public final String message;

    private MessageWrap(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MessageWrap getInstance(int code, String message) {
        return new MessageWrap(code, message);
    }

    public String getMsg() {
        return message;
    }
}
