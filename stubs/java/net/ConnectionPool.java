// Stand-in for the face SDK's bundled HTTP client, its connection pool (net.ConnectionPool), a type named in the app's
// declarations only (app/net/internal/Internal); the Tencent face-verification SDK is not rebuilt
// and the type has no members.
package net;

public class ConnectionPool {
}
