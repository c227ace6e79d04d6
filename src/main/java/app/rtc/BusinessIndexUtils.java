/*
 * Gives each string key a small integer index from one static map shared by all callers, so the
 * same key keeps the same number until it is removed; removing a key does not give its number
 * back.
 */
package app.rtc;

import java.util.HashMap;

import logging.Logger;

public class BusinessIndexUtils {
    public static HashMap indexMap = new HashMap();
    public static int nextIndex = 0;
    /**
     * 每个业务创建索引
     */
    public static int getIndex(String key) {
        if (!indexMap.containsKey(key)) {
            indexMap.put(key, nextIndex);
            nextIndex++;
            // Indexes run from 0 to 999: once 999 is handed out the counter reaches 1000 and wraps
            // to 0, so numbering starts over.
            if (nextIndex == 1000) { //索引最多999个
                nextIndex = 0;
            }
        }
        Logger.info("@#@# BusinessIndexUtils", "getIndex (" + key + ")," + indexMap.get(key));
        return (int) indexMap.get(key);
    }

    public static boolean removeIndex(String key) {
        Logger.info("@#@# BusinessIndexUtils", "remove (" + key + ")," + indexMap.get(key));
        if (indexMap.containsKey(key)) {
            indexMap.remove(key);
            return true;
        }
        return false;
    }
}
