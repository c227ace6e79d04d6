/*
 * Single-method contract for converting a raw OkHttp response into a result object.
 */
package net.sydalor;

import java.io.IOException;

import okhttp3.Response;

import result.BaseResult;

/**
 * 不同的解析方式，实现ResponseParser
 */
public interface ResponseParser<T extends BaseResult> {
    T parse(Response rawResponse) throws IOException;
}
