package permission;

/**
 * One permission request, handed to the rationale and result listeners of app.permission2.
 */
public class PermissionRequest {
}
