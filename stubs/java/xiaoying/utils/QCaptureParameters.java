package xiaoying.utils;

/**
 * Stand-in for the engine's camera capture settings.
 */
public class QCaptureParameters {
}
