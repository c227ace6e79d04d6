/*
 * Sends the JSON payload as text to the core socket's schedule config, then starts a VoIP call to
 * the far target if that target's VoIP state is true.
 */
package app.rtc;

import org.json.JSONObject;

public class JsonCacheRunnable implements Runnable{
    public final JSONObject payload;
    public final EventDispatchTask holder ;

    public JsonCacheRunnable(EventDispatchTask holder, JSONObject payload){
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public void run() {
        holder.holder.core.socket.setScheduleConfig(payload.toString());
        // getIndex also registers the target if it has no index yet.
        if ((Boolean) holder.holder.core.farVoipState.get(BusinessIndexUtils.getIndex(
                holder.holder.core.farVoipTarget))) {
            holder.holder.core.socket.doVoipCalling(holder.holder.core.farVoipTarget);
        }
    }
}
