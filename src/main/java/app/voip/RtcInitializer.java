/*
 * Singleton whose first getInstance call captures the SelroBexCore instance and stores the
 * application context on SelroBexCore.
 */
package app.voip;

import android.content.Context;

import app.rtc.SelroBexCore;

public class RtcInitializer {
    public static RtcInitializer instance;
    public static SelroBexCore sdk;

    public RtcInitializer(){

    }
    public static RtcInitializer getInstance(Context context){
        if(instance==null){
            // Only the first call reaches this block, so the context from later calls is ignored.
            instance = new RtcInitializer();
            sdk = SelroBexCore.getInstance();
            SelroBexCore.appContext = context.getApplicationContext();
        }
        return instance;
    }
    /**
     * Reads SelroBexCore's static ready flag.
     */
    public boolean isFlagSet(){
        return SelroBexCore.ready;
    }

}
