package app.player.bridge;

/**
 * Told when a player's render view has its surface, so video can be drawn into it.
 */
public interface PlayerCallback {
    void onCreated();
}
