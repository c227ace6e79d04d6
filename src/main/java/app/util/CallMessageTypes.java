/*
 * Holds a public static list of six message type strings: five with the video_call prefix, plus
 * message_read.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public class CallMessageTypes {
    public static List<String> videoCallMessageTypes = Arrays.asList("video_call_req",
            "video_call_res",
            "video_call_ice",
            "video_call_offer",
            "video_call_hang_up",
            "message_read");
}
