/*
 * Carries an ad error as an integer code plus a text message. The one-argument constructor looks
 * the text up in a static code-to-text table, while the two-argument constructor stores both
 * values exactly as given.
 */
package com.adsdk.xad.ad.listener;

import android.util.SparseArray;

/**
 * 封装错误信息
 */
public class AdError {

    public static final int CODE_SUCCEED = 0;
    public static final int CODE_REQUEST_TIMEOUT = 1001;
    public static final int CODE_NO_AD_FILL = 1002;
    public static final int CODE_LOAD_IMAGE_FAILED = 1003;
    public static final int CODE_ACTIVITY_DESTROYED = 1004;
    public static final int CODE_CONTAINER_NOT_VISIBILITY = 1005;
    public static final int CODE_CONTAINER_WIDTH_OR_HEIGHT_INVALID = 1006;
    public static final int CODE_REQUEST_FAILED = 1007;

    public static final int CODE_UNKONWN = 1000;

    private int code;
    private String message;
    /**
     * Shared by all instances and built once, on the first getErrorMessage call; it only ever
     * holds the six codes put in initErrorMessages.
     */
    private static SparseArray<String> errorMessages;

    public AdError(int code) {
        this.code = code;
        message = getErrorMessage(code);
    }

    public AdError(int errorCode, String errorMsg) {
        code = errorCode;
        message = errorMsg;
    }

    /**
     * The null check turns repeated calls into no-ops, so every lookup can call this first without
     * rebuilding the table.
     */
    private static void initErrorMessages() {
        if (errorMessages != null) {
            return;
        }
        errorMessages = new SparseArray<>();

        errorMessages.put(CODE_REQUEST_TIMEOUT, "request time out");
        errorMessages.put(CODE_NO_AD_FILL, "no ad fill");
        errorMessages.put(CODE_LOAD_IMAGE_FAILED, "load image failed");
        errorMessages.put(CODE_ACTIVITY_DESTROYED, "activity is destroyed");
        errorMessages.put(CODE_CONTAINER_NOT_VISIBILITY, "container not visibility");
        errorMessages.put(CODE_CONTAINER_WIDTH_OR_HEIGHT_INVALID, "container width or height invalid");
    }

    /**
     * Falls back to "unknown error" for any code without an entry, which includes CODE_SUCCEED,
     * CODE_UNKONWN and CODE_REQUEST_FAILED; for example 1002 gives "no ad fill" and 1007 gives
     * "unknown error".
     */
    public static String getErrorMessage(int code) {
        initErrorMessages();
        String errMsg = "unknown error";
        if (errorMessages != null && errorMessages.indexOfKey(code) >= 0) {
            errMsg = errorMessages.get(code);
        }
        return errMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
