/*
 * Turns an OkHttp response into a result object whose class is read from the concrete subclass's
 * type argument. It fills in the request id, status code and headers, then lets the subclass parse
 * the body. Any failure is logged and rethrown as an IOException, and the body is closed
 * afterwards unless a subclass turns that off.
 */
package net.sydalor;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;

import okhttp3.Headers;
import okhttp3.Response;

import result.BaseResult;

/**
 * 主要做了两件事，
 * 一为解析响应，解析的类型，根据子类指定的泛型进行解析；
 * 另外就是利用type erasure进行解析的类型的约束。
 */
public abstract  class BaseResponseParser<T extends BaseResult> implements ResponseParser {

    public abstract T parseBody(Response rawResponse, final T result) throws Exception;

    /**
     * Any exception while closing, including one from a missing body, is dropped.
     */
    public static void closeQuietly(Response response) {
        try {
            response.body().close();
        } catch (Exception ignored) {
        }

    }

    @Override
    public T parse(Response rawResponse) throws IOException {

        T result = null;

        try {

            /**
             * 利用type erasure进行解析的类型的约束，
             * type erasure(类型擦除)：是指有关Java编译器的操作，在编译时保证数据类型的正确性，
             * 编译成功后将程序转换为普通不带类型的class的动作。
             * Class.getGenericSuperclass()
             * 下面的语句：就是返回一个表示实体（类、接口，基本类型或是void）的Type，
             * 但是这个实体是有表明类型的形式存在的。比如ArrayList<String>[AbstractList<String>，
             * 因为传入的泛型里面就是String，所以值为String.class]
             */
            Class<T> parsedType = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // The type argument is read from the direct superclass, so the subclass must name a
            // concrete class with an accessible no-arg constructor. Otherwise the exception is
            // wrapped below.
            result = parsedType.newInstance();

            if( result != null ){

                result.setRequestId(rawResponse.header("x-log-requestid"));
                result.setCode(rawResponse.code());
                //用parseBody（）对响应进行解析之前先收集相应头信息。
                result.setHeaders(extractHeaders(rawResponse));

                // 交给子类解析响应体
                result = parseBody(rawResponse, result);
            }
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage(), e);
            e.printStackTrace();
            Logger.logException(e);
            throw ioe;
        } finally {
            // Runs after parseBody returns or fails, so parseBody must finish reading the body
            // before it returns.
            if (this.shouldCloseResponse()) {
                closeQuietly(rawResponse);
            }
        }
        return result;
    }

    public final Map<String, String> extractHeaders(Response rawResponse) {
        Map<String, String> headers = new HashMap<>();
        Headers rawHeaders = rawResponse.headers();

        for (int i=0;i<rawHeaders.size();i++) {
            // A header name seen twice keeps only its last value.
            headers.put(rawHeaders.name(i),rawHeaders.value(i));
        }
        return headers;
    }

    public boolean shouldCloseResponse() {
        return true;
    }
}
