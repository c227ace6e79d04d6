// Stand-in for the face SDK's bundled HTTP client, a call (net.Call2), a type named in the app's
// declarations only (app/net/internal/Internal); the Tencent face-verification SDK is not rebuilt
// and the type has no members.
package net;

public class Call2 {
}
