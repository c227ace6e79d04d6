/*
 * Ordered tiers 0 to 10, each flagged selectable or not, with index 10 present twice with opposite
 * flags. LEVELS lists them in index order, so LEVELS[i] has index i for i up to 10.
 */
package app.ui.tier;

public class Level {

    public static final Level LEVEL_0 = new Level(0, false);
    public static final Level LEVEL_1 = new Level(1, true);
    public static final Level LEVEL_2 = new Level(2, false);
    public static final Level LEVEL_3 = new Level(3, true);
    public static final Level LEVEL_4 = new Level(4, false);
    public static final Level LEVEL_5 = new Level(5, true);
    public static final Level LEVEL_6 = new Level(6, false);
    public static final Level LEVEL_7 = new Level(7, true);
    public static final Level LEVEL_8 = new Level(8, false);
    public static final Level LEVEL_9 = new Level(9, true);
    public static final Level LEVEL_10 = new Level(10, false);
    public static final Level LEVEL_10_ALT = new Level(10, true);

    public static final Level[] LEVELS = {LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4,
            LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10, LEVEL_10_ALT};

    public final int index;

    public final boolean selectable;

    public Level(int index, boolean selectable) {
        this.index = index;
        this.selectable = selectable;
    }

    /**
     * True when this index is lower, or when the indices are equal and this tier is non-selectable
     * or is LEVEL_9 by identity; LEVEL_3 against LEVEL_3 is false, LEVEL_2 against LEVEL_2 is
     * true.
     */
    public boolean isAtMost(Level level) {
        return index < level.index ||
                ((!selectable || LEVEL_9 == this) && index == level.index);
    }

    /**
     * Selectable tiers return themselves; others step to LEVELS[index + 1], e.g. LEVEL_4 gives
     * LEVEL_5. LEVEL_10 leads to the selectable LEVEL_10_ALT, so the index never passes 11.
     */
    public Level next() {
        return selectable ? this : LEVELS[index + 1];
    }
}
