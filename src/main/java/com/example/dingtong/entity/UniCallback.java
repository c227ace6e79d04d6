/*
 * Callback for passing back a message string, a named event with a map of data, or an error
 * message.
 */
package com.example.dingtong.entity;

import java.util.Map;

public interface UniCallback {
    void emit(String msg);
    void emit(String name, Map<String, Object> data);
    void emitError(String errorMsg);
}
