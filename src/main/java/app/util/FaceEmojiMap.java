package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

import dingtong.saichuang.R;

/**
 * The faces that can be put into a text, by the name that stands in the text ("[微笑]") and the
 * image that shows it. The face grid lists them in this order. One set exists (type 0, the one
 * every caller passes).
 */
public class FaceEmojiMap {

    public static final Map<String, Integer> FACES = new LinkedHashMap<>();

    static {
        String[] names = {"微笑", "大笑", "憨笑", "可爱", "害羞", "得意", "调皮", "惊讶", "疑问", "流泪", "大哭",
                "发怒", "尴尬", "难过", "睡", "再见", "强", "弱", "握手", "爱心", "玫瑰"};
        int[] images = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
                R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
                R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
                R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16,
                R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20,
                R.drawable.emoji_21};
        for (int i = 0; i < names.length; i++) {
            FACES.put("[" + names[i] + "]", images[i]);
        }
    }

    public static Map<String, Integer> getFaces(int type) {
        return FACES;
    }

    /** The image of a face name, or 0 when the name is no face. */
    public static int getResId(int type, String name) {
        Integer res = getFaces(type).get(name);
        return res == null ? 0 : res;
    }
}
