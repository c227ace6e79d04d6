/*
 * Splits text on pairs of percent signs. parseSegments first collects each %...% pair found by
 * findSegment scanning left to right, then interleaves plain-text segments for the gaps before,
 * between and after those pairs. A lone trailing % with no partner is left inside plain text.
 * hasPercentPairs is a separate quick check that only counts % characters.
 */
package com.dordeno.mobile.engine.format;

import android.text.TextUtils;

import java.util.ArrayList;

import textformat.TextSegment;

public class PlaceholderParser {
   // Splits the string into plain text segments and %...% placeholder segments
   public static ArrayList<TextSegment> parseSegments(String str) {
        // TextUtils.isEmpty covers both null and "", and either one gives an empty list.
        ArrayList<TextSegment> segments = new ArrayList();
        if (TextUtils.isEmpty(str)) {
            return segments;
        } else {
            ArrayList<TextSegment> placeholders = new ArrayList();
            TextSegment segment = null;
            int len = str.length();

            int searchFrom;
            // Each pass resumes one past the closing % of the last pair. In "a%x%b%y%" the pairs
            // are 1..3 with text "x" and 5..7 with text "y"; the search from index 8 finds no %,
            // and the loop stops.
            for(searchFrom = 0; searchFrom < len; searchFrom = segment.getEnd() + 1) {
                segment = findSegment(str, searchFrom);
                if (segment == null) {
                    break;
                }

                placeholders.add(segment);
            }

            // With no pair, the whole string becomes one plain segment whose end is len.
            // Placeholder ends, by contrast, are the index of the closing %.
            if (placeholders.size() < 1) {
            	TextSegment normalSegment = new TextSegment();
                normalSegment.setStart(0);
                normalSegment.setEnd(len);
                normalSegment.setText(str);
                normalSegment.setPlaceholder(false);
                segments.add(normalSegment);
                return segments;
            } else {
                searchFrom = 0;
                int index = 0;

                for(int size = placeholders.size(); index < size; ++index) {
                    TextSegment ph = placeholders.get(index);
                    // Plain text exists only when the placeholder starts after the current
                    // position; adjacent pairs such as "%a%%b%" add no empty gap segment.
                    if (ph.getStart() > searchFrom) {
                        String s = str.substring(searchFrom, ph.getStart());
                        TextSegment textSegment = new TextSegment();
                        textSegment.setStart(searchFrom);
                        textSegment.setEnd(ph.getStart());
                        textSegment.setText(s);
                        textSegment.setPlaceholder(false);
                        segments.add(textSegment);
                    }

                    segments.add(ph);
                    searchFrom = ph.getEnd() + 1;
                    // After the last placeholder, any remaining characters from one past its
                    // closing % up to len become a final plain segment.
                    if (index == size - 1 && ph.getEnd() + 1 < len) {
                        String s = str.substring(ph.getEnd() + 1, len);
                        TextSegment textSegment = new TextSegment();
                        textSegment.setStart(ph.getEnd());
                        textSegment.setEnd(len);
                        textSegment.setText(s);
                        textSegment.setPlaceholder(false);
                        segments.add(textSegment);
                    }
                }

                return segments;
            }
        }
    }

   
    /**
     * Finds the first % at or after searchFrom and the next % after it. The returned segment spans
     * both signs, and its text is what lies between them, so "%%" gives empty text. If fewer than
     * two % remain, it returns null.
     */
    private static TextSegment findSegment(String s, int searchFrom) {
        TextSegment segment = null;
        if (s == null) {
            return null;
        } else {
            int segEnd = s.indexOf("%", searchFrom);
            if (-1 == segEnd) {
                return null;
            } else {
                int save = segEnd + 1;
                int endPos = s.indexOf("%", save);
                if (-1 != endPos && endPos > segEnd) {
                    segment = new TextSegment();
                    segment.setStart(segEnd);
                    segment.setEnd(endPos);
                    segment.setText(s.substring(save, endPos));
                }

                return segment;
            }
        }
    }
  
    /**
     * Counts every % in the string, without looking at where they are. It is true only for a
     * positive even count, so "50% of 20%" gives true and "a%b" gives false.
     */
    public static boolean hasPercentPairs(String str) {
        if (str == null) {
            return false;
        } else {
            int pPos = str.indexOf("%", 0);

            int count;
            // pPos is advanced past each match before the next indexOf, so the same % is never
            // counted twice.
            for(count = 0; -1 != pPos; pPos = str.indexOf("%", pPos)) {
                ++count;
                ++pPos;
            }

            if (count % 2 == 0 && count > 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
