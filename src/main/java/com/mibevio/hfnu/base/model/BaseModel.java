/*
 * The base of the reply models: Gson fills code and message, and XLNetHttps reads them to show
 * failures.
 */
package com.mibevio.hfnu.base.model;

import java.io.Serializable;

/**
 * The common reply: code 0 means success, otherwise message tells why.
 */
public class BaseModel implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
