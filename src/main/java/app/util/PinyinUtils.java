/*
 * Derives an index letter from text using pinyin4j. Latin letters are upper-cased, Chinese
 * characters are replaced by the first letter of their first pinyin reading, and anything else
 * gives "#". getFirstLetter looks only at the first character. toPinyinInitial converts the whole
 * trimmed string first and then takes its first character.
 */
package app.util;

import java.util.Locale;

import util.StringUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    public static String getFirstLetter(String title) {
        try {
            // When StringUtils.isEmpty reports the title empty, the result is "#".
            if (StringUtils.isEmpty(title)) {
                return "#";
            }
            char first = title.charAt(0);
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                return String.valueOf(first).toUpperCase();
            }
            // Uses the first reading of a character that has several. Anything that throws here
            // ends in the catch and returns "#".
            return String.valueOf(PinyinHelper.toHanyuPinyinStringArray(first)[0].charAt(0)).toUpperCase();
        } catch (Exception ex) {

        }
        return "#";
    }

    /**
     * 汉字转化为拼音（项目中仅取首字母使用）
     */
    public static String toPinyinInitial(String str, int format) {
        String pinyin = "";
        //设置输出格式
        HanyuPinyinOutputFormat pinyinOutputFormat = new HanyuPinyinOutputFormat();
        // A format of 1 gives lowercase output. Any other value gives uppercase, though the result
        // is upper-cased later anyway.
        if (1 == format) {
            pinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        } else {
            pinyinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        }
        pinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // The trimmed string must keep at least one character, because substring(0, 1) below
        // throws on an empty pinyin.
        char[] char_arr = str.trim().toCharArray();//去除所有前后空格
        try {
            for (int i = 0; i < char_arr.length; i++) {
                // Only characters in U+4E00–U+9FA5 are converted. Digits, Latin letters and
                // punctuation are copied unchanged.
                if (Character.toString(char_arr[i]).matches("[\\u4E00-\\u9FA5]+")) {//中文字符转为拼音
                    pinyin += PinyinHelper.toHanyuPinyinStringArray(char_arr[i], pinyinOutputFormat)[0];
                } else {
                    pinyin += Character.toString(char_arr[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }

        boolean isLetter = false;//是否为字母开头
        String word = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        // 96+j runs from 'a' to 'z', so only an uppercase A–Z passes. For example, "北京" becomes
        // "beijing", giving "B", while "3号" becomes "3hao", giving "#".
        for (int j = 1; j <= 26; j++) {
            if (String.valueOf((char) (96 + j)).toUpperCase().equals(word)) {
                isLetter = true;
                break;
            }
        }
        if (!isLetter) {
            word = "#";
        }

        return word;
    }
}
