package com.game.sdk.lib.bean;

/**
 * The envelope of every SDK server answer: success flag, code, message and the entity.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private boolean success;
    private T entity;

    /**
     * A field the answer lacks keeps its Java default, so a missing flag reads as false and a
     * missing code as 0.
     */
    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getEntity() {
        return entity;
    }
}
