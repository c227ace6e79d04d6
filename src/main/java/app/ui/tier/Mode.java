/*
 * Five fixed modes, each a code with visible and clickable flags; MODES lists them in code order,
 * so MODES[c] has code c. Only MODE_1 is clickable and only MODE_2 is hidden.
 */
package app.ui.tier;

public class Mode {

    public static final Mode MODE_0 = new Mode(0, true, false);
    @Deprecated public static final Mode MODE_1 = new Mode(1, true, true);
    public static final Mode MODE_2 = new Mode(2, false, false);
    public static final Mode MODE_3 = new Mode(3, true, false);
    public static final Mode MODE_4 = new Mode(4, true, false);

    public static final Mode[] MODES = {MODE_0, MODE_1, MODE_2, MODE_3, MODE_4};

    public final int code;
    public final boolean visible;
    public final boolean clickable;

    public Mode(int code, boolean visible, boolean clickable) {
        this.code = code;
        this.visible = visible;
        this.clickable = clickable;
    }
}
