/*
 * Base for leak-monitoring plugins. It builds HA_MEM_LEAK violation errors, posts work to the
 * OlympicRuntime handler, and exposes a field accessor for the application's mLoadedApk.
 */
package melbetix;

import android.app.Application;

import com.taobao.monitor.olympic.plugins.BasePlugin;

import app.config.OlympicRuntime;
import reflect.FieldAccessor;
import app.strictmode.ViolationError;

public abstract class LeakMonitorPlugin extends BasePlugin {


    private static FieldAccessor loadedApk = null;


    /**
     * 构造内存泄漏异常.
     */
    public ViolationError buildError(String message, Throwable parent) {
        final ViolationError.ViolationErrorBuilder builder = new ViolationError.ViolationErrorBuilder("HA_MEM_LEAK");
        builder.setThrowable(parent);
        builder.setMessage(message);
        return builder.build();
    }

    public FieldAccessor getLoadedApkInvoker(){
        // Built on first use from the runtime context and cached in a static field, so every
        // plugin instance shares one accessor.
        if(loadedApk==null){
            loadedApk = FieldAccessor.on((Application) OlympicRuntime.getInstance().getContext()).
                    field("mLoadedApk");
        }
        return loadedApk;
    }

    public void runTask(Runnable runnable){
        OlympicRuntime.getInstance().getHandler().post(runnable);
    }
}
