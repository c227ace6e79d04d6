package util;

import app.util.PermissionUtils;

/**
 * The permission checks of app.util.PermissionUtils under the name some screens use.
 */
public class PermissionHelper extends PermissionUtils {
}
