package beauty;

/**
 * Holds the beauty processor the recorder runs its frames through; without one, frames go out as
 * they were captured.
 */
public class BeautyManager {
    public static BeautyManager instance;
    public BeautyProcessor processor;

    public static synchronized BeautyManager getInstance() {
        if (instance == null) {
            instance = new BeautyManager();
        }
        return instance;
    }

    public BeautyProcessor getProcessor() {
        return processor;
    }
}
