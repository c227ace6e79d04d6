package stream;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

/**
 * A stream shown in a player: the uploader it comes from and the uploader the player keeps
 * watching (-1: none).
 */
public class RemoteStream {
    public int upId;
    public int keepWatchId = -1;
    public StarPlayer player;
}
