package xiaoying.engine.base.pcm;

/**
 * Stand-in for one chunk of wave values.
 */
public class QPCMEDataFloat {
    public float[] left;
    public float maxAbsLeft;
}
