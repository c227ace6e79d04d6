/*
 * Shares one media list across the app through a lazily created singleton that uses double-checked
 * locking.
 */
package picture;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Function：图片资源管理类（多张）
 */
public class ImagesObservable {
    public List<LocalMedia> localMedia;
    public static ImagesObservable instance;

    public ImagesObservable() {
        new ArrayList<>();
        new ArrayList<>();
        localMedia = new ArrayList<>();
        new ArrayList<>();
    }

    public static ImagesObservable getInstance() {
        if (instance == null) {
            synchronized (ImagesObservable.class) {
                if (instance == null) {
                    instance = new ImagesObservable();
                }
            }
        }
        return instance;
    }

    public void setLocalMedia(List<LocalMedia> data) {
       // Stores the caller's list itself, so a later clearLocalMedia empties that same list; null
       // is allowed and is replaced on the next getLocalMedia.
       localMedia=data;
    }

    public void clearLocalMedia(){
        if(localMedia!=null){
            localMedia.clear();
        }
        Logger.log("ImagesObservable:","clearLocalMedia success!");
    }

    public List<LocalMedia> getLocalMedia() {
        // Never returns null: a missing list is replaced by a new empty one.
        if (localMedia == null) {
            localMedia = new ArrayList<>();
        }
        return localMedia;
    }

}
