/*
 * An IOException that also carries a numeric code, with or without a message.
 */
package com.game.sdk.lib.network;

import java.io.IOException;

public class APIException extends IOException {

    private int code;

    public APIException(int code) {
        this.code = code;
    }

    public APIException(int code, String message) {
        super(message);
        this.code = code;
    }
}
