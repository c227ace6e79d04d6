/*
 * Wraps an OkHttp request body so that the bytes written to the network are counted and reported
 * to a ProgressListener along with an optional Message. writeTo wraps the given sink in a counting
 * ForwardingSink, lets the wrapped body write through it and then flushes. Content type and length
 * come from the wrapped body.
 */
package com.example.dingtong.config.okhttp_listener;

import com.example.dingtong.home.entity.Message;

import java.io.IOException;

import listener.ProgressListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传进度监控
 */
public class UploadProgressBody extends RequestBody {
    public final RequestBody body;
    public final ProgressListener listener;
   /**
    * Null when the two-argument constructor is used, and passed to the listener as it is.
    */
   public Message message;


    /**
     * The buffered sink of the most recent writeTo.
     */
    public BufferedSink sink;

    public UploadProgressBody(RequestBody requestBody, ProgressListener listener) {
        this.body = requestBody;
        this.listener = listener;
    }

    public UploadProgressBody(RequestBody requestBody, ProgressListener listener, Message message) {
        this.body = requestBody;
        this.listener = listener;
        this.message = message;
    }

    public final Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {

            private long written = 0;
            private long total = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write; a result of -1 (unknown) is kept, so
                // done never becomes true. A 2048-byte body written in two 1024-byte chunks
                // reports (1024, 2048, false) and then (2048, 2048, true).
                if (total == 0) {
                    total = contentLength();
                }

                written += byteCount;
                // Counted only after super.write returns, so a write that throws is not reported.
                listener.onProgress(written, total, written == total,message);
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new wrapper for each writeTo, so a second write (a retry) reaches its own sink and
        // counts its progress from 0.
        this.sink = Okio.buffer(wrapSink(sink));

        body.writeTo(this.sink);
        // The buffered sink holds the bytes until it is flushed; without this, the last chunk and
        // its done=true report would not reach the counting sink.
        this.sink.flush();
    }
}
