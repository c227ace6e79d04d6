package util;

/**
 * The string checks of StringUtils under the name some screens use.
 */
public class StringChecks extends StringUtils {
}
