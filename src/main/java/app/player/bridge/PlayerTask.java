package app.player.bridge;

/**
 * Run by a render view when its surface comes back, to hand the surface to the socket again.
 */
public interface PlayerTask {
    void execute();
}
