package app.util;

import com.blankj.utilcode.util.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The faces of the chat face panel: each face is an emoji character, which is what goes into the
 * message text, with its picture for the panel (drawable "emoji_" + the code point in hex, e.g.
 * emoji_1f600; 0 when the app has none, and the character then shows as the system draws it).
 * There is one set of faces, whatever the type.
 */
public class FaceEmojiMap {

    public static final String[] FACES = {
            "😀", "😁", "😂", "🤣", "😃", "😄", "😅",
            "😆", "😉", "😊", "😋", "😎", "😍", "😘",
            "🙂", "🤗", "🤔", "😐", "😶", "🙄", "😏"
    };

    public static Map<String, Integer> faces;

    /**
     * Face to picture, in panel order.
     */
    public static synchronized Map<String, Integer> getFaces(int type) {
        if (faces == null) {
            Map<String, Integer> map = new LinkedHashMap<>();
            for (String face : FACES) {
                map.put(face, lookUp(face));
            }
            faces = Collections.unmodifiableMap(map);
        }
        return faces;
    }

    public static int getResId(int type, String face) {
        Integer resId = getFaces(type).get(face);
        return resId == null ? 0 : resId;
    }

    static int lookUp(String face) {
        String name = "emoji_" + Integer.toHexString(face.codePointAt(0));
        return Utils.getApp().getResources().getIdentifier(name, "drawable", Utils.getApp().getPackageName());
    }
}
