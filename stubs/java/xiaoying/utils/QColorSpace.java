package xiaoying.utils;

/**
 * Stand-in for the engine's colour space codes; only 32-bit ARGB is used.
 */
public class QColorSpace {
    public static final int QPAF_RGB32_A8R8G8B8 = 0x37001777;
}
