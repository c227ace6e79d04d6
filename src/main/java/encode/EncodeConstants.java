package encode;

public class EncodeConstants {
    /** Log tag of the video encoders. */
    public static final String TAG = "StarEncode";
}
