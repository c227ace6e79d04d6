package xiaoying.engine.base.pcm;

/**
 * Stand-in for the wave extraction's sampling: one value per extractUnit ms.
 */
public class QPCMETurboSetting {
    public int extractUnit;
    public boolean callOffBipolar;
}
