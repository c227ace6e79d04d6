package xiaoying.engine.storyboard;

/**
 * Stand-in for the callback the engine makes for each change a theme makes while it is applied.
 */
public interface IQThemeOperationListener {
    int onThemeOperation(QThemeOperation operation);
}
