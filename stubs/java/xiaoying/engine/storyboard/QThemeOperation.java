package xiaoying.engine.storyboard;

/**
 * Stand-in for one change a theme makes to a storyboard: its type, its data, and the group and
 * track the added effect goes to.
 */
public class QThemeOperation {
    public static final int TYPE_ADD_EFFECT = 1;
    public static final int TYPE_REMOVE_EFFECT = 2;
    public static final int TYPE_ADD_TRANSITION = 3;
    public static final int TYPE_REMOVE_TRANSITION = 4;
    public static final int TYPE_ADD_COVER = 5;
    public static final int TYPE_REMOVE_COVER = 6;
    public static final int TYPE_ADD_TEXT = 7;
    public static final int TYPE_REMOVE_TEXT = 8;
    public static final int TYPE_ADD_MUSIC = 9;
    public static final int TYPE_REMOVE_MUSIC = 10;
    public static final int TYPE_ADD_FX = 11;
    public static final int TYPE_REMOVE_FX = 12;
    public static final int TYPE_ADD_PASTER = 13;
    public static final int TYPE_REMOVE_PASTER = 14;

    private final int type;
    private final Object operatorData;
    private final boolean finished;
    private int effectGroupId;
    private int effectTrackType;

    public QThemeOperation(int type, Object operatorData, boolean finished) {
        this.type = type;
        this.operatorData = operatorData;
        this.finished = finished;
    }

    public int getType() {
        return type;
    }

    public Object getOperatorData() {
        return operatorData;
    }

    public boolean operatorFinish() {
        return finished;
    }

    public void setEffectGroupID(int groupId) {
        effectGroupId = groupId;
    }

    public void setEffectTrackType(int trackType) {
        effectTrackType = trackType;
    }
}
