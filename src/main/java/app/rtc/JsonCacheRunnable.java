package app.rtc;

import org.json.JSONObject;

/**
 * Sends the payload, then starts the current business only if its ready flag is true.
 */
public class JsonCacheRunnable implements Runnable{
    public final JSONObject payload;
    public final EventDispatchTask holder ;

    public JsonCacheRunnable(EventDispatchTask holder, JSONObject payload){
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public void run() {
        SelroBexCore.getEngine(holder.holder.owner).sendJson(payload.toString());
        // getIndex assigns a new index when the business key does not have one yet.
        if ((Boolean) SelroBexCore.getReadyStates(holder.holder.owner).get(BusinessIndexUtils.getIndex(
                SelroBexCore.getCurrentBusiness(holder.holder.owner).key))) {
            SelroBexCore.getEngine(holder.holder.owner).startBusiness(SelroBexCore.getCurrentBusiness(holder.holder.owner).key);
        }
    }
}
