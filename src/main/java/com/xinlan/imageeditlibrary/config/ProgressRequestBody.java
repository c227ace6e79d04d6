/*
 * Wraps an OkHttp request body so that a listener receives the running byte count, the total
 * length and a done flag as the body's bytes reach the network sink. writeTo puts a counting
 * ForwardingSink around the sink, lets the delegate write through it and then flushes; length and
 * media type come straight from the delegate.
 */
package com.xinlan.imageeditlibrary.config;

import listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    public BufferedSink bufferedSink;
    public final RequestBody delegate;      // 实际要上传的requestBody
    public final ProgressListener progressListener;  // 上传进度的回调接口

    public ProgressRequestBody(RequestBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    public final Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //需要再去追踪总的字节数。
            public long bytesWritten = 0;
            public long totalBytes = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write, so a 3000-byte body written in three
                // 1000-byte chunks reports 1000, 2000 and 3000, with done true only on the last. A
                // length of -1 stays -1 and never matches, so done then stays false.
                if (totalBytes == 0) {
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten,totalBytes, bytesWritten == totalBytes);
            }
        };
    }


    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new wrapped sink for each writeTo, so a second write (a retry) reaches its own sink
        // and counts its progress from 0.
        //包装完成的BufferedSink
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        //必须flush，否则最后写入部分数据不会被写入
        bufferedSink.flush();
    }
}
