package selection;

/**
 * Told the region picked on the region selector: the place's name and its code. Unlike
 * listener.OnTimeSelectListener2 it has one method, so screens pass it as a lambda.
 */
public interface OnTimeSelectListener2 {
    void onSelect(String name, String code);
}
