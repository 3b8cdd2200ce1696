/*
 * Declares one callback taking a success flag, content, message and integer code.
 */
package com.dortavik.vaxnow.library;

public interface ServiceResponse {
    public void onServiceSuccess(boolean success, String content, String message, int code);
}
