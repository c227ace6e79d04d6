/*
 * Abstract hook whose methods each take the pool, address, builder, socket or call they act on,
 * rather than holding state of their own. The single static instance field supplies the
 * implementation, so a subclass must be assigned to it before anything calls through it.
 */
package app.net.internal;

import com.tencent.cloud.huiyansdkface.okhttp3.f_2;
import com.tencent.cloud.huiyansdkface.okhttp3.k_2;
import com.tencent.cloud.huiyansdkface.okhttp3.s_2;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import net.Call2;
import net.ConnectionPool;
import net.Route;
import routing.RouteDatabase;

/**
 * Hook for connection internals; {@link #instance} holds the implementation.
 */
public abstract class Internal {
    /**
     * Null until some subclass is assigned here; a call through it before then throws
     * NullPointerException.
     */
    public static Internal instance;

    /**
     * The two overloads differ only in input form: a single line string, or a separate name and
     * value, each applied to the given builder.
     */
    public abstract void addLenient(k_2.a_2 builder, String line);

    public abstract void addLenient(k_2.a_2 builder, String name,
            String value);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);

    public abstract void apply(f_2 tlsConfiguration, SSLSocket sslSocket,
            boolean isFallback);

    public abstract int code(s_2.a_2 response);

    /**
     * Takes the pool, address, stream allocation and route together and returns a c_2 connection
     * from the implementation.
     */
    public abstract com.tencent.cloud.huiyansdkface.okhttp3.internal.connection.c_2 getConnection(
            ConnectionPool connectionPool,
            com.tencent.cloud.huiyansdkface.okhttp3.a_2 address,
            com.tencent.cloud.huiyansdkface.okhttp3.internal.connection.e_2 streamAllocation, Route route);

    public abstract void putConnection(ConnectionPool connectionPool,
            com.tencent.cloud.huiyansdkface.okhttp3.internal.connection.c_2 connection);

    public abstract boolean equalsNonHost(com.tencent.cloud.huiyansdkface.okhttp3.a_2 first,
            com.tencent.cloud.huiyansdkface.okhttp3.a_2 second);

    public abstract Socket releaseSocket(ConnectionPool connectionPool,
            com.tencent.cloud.huiyansdkface.okhttp3.a_2 address,
            com.tencent.cloud.huiyansdkface.okhttp3.internal.connection.e_2 streamAllocation);

    public abstract boolean cleanup(ConnectionPool connectionPool,
            com.tencent.cloud.huiyansdkface.okhttp3.internal.connection.c_2 connection);

    /**
     * Receives the call with its original exception and must return an IOException for the caller
     * to throw or pass on.
     */
    public abstract IOException wrapIoFailure(Call2 call, IOException e);
}
