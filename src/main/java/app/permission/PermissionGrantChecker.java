package app.permission;

/**
 * The permission result checks of PermissionUtils (allGranted) under the name some screens use.
 */
public class PermissionGrantChecker extends PermissionUtils {
}
