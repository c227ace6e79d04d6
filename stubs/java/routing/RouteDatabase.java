// Stand-in for the face SDK's bundled HTTP client, its record of failed routes
// (routing.RouteDatabase), a type named in the app's declarations only (app/net/internal/Internal);
// the Tencent face-verification SDK is not rebuilt and the type has no members.
package routing;

public class RouteDatabase {
}
