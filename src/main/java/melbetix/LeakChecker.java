/*
 * Detects leaked objects by watching them through weak references stamped with uptime. watch and
 * checkLeaks act only when StrictModes reports penalty logging, and changes to the watchedRefs
 * list happen inside runnables posted to the OlympicRuntime handler. A check task looks at the
 * oldest live entry; once it is older than delayMillis, InstanceCounter records it by class. If
 * more than one tracked reference of that class is live, a GC task is posted. That task reports a
 * violation for each aged entry whose class still has several live tracked references, then drops
 * the entry.
 */
package melbetix;

import android.os.SystemClock;

import com.taobao.monitor.olympic.plugins.memleak.InstanceCountViolation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.config.ConfigManager;
import app.config.OlympicRuntime;
import app.strictmode.StrictModes;
import app.strictmode.ViolationError;

public class LeakChecker {

    /**
     * The age an entry must exceed before it is examined, in uptime milliseconds: 5 × 60 × 1000 =
     * 300,000 ms, five minutes.
     */
    public static long delayMillis = 5 * 60 * 1000;
    /**
     * Kept in insertion order, so older entries come first; the shown code changes it only inside
     * posted runnables.
     */
    public static final List<WeakEntry> watchedRefs = new LinkedList<WeakEntry>();

    /**
     * 延迟任务.
     */
    public static void schedule(Runnable task) {
        // Posts at once, like postTask; the waiting comes from the age checks inside the tasks,
        // not from the handler.
        postTask(task);
    }

    /**
     * 执行任务.
     */
    public static void postTask(Runnable task) {
        OlympicRuntime.getInstance().getHandler().post(task);
    }

    /**
     * 跟踪可疑对象.
     *
     * @param instance 可疑对象
     */
    public static void watch(Object instance) {
        if (StrictModes.isPenaltyLog()) {
            postTask(createWatchTask(instance));
        }
    }

    /**
     * 可疑对象 包装和添加到跟踪列表的任务.
     */
    public static Runnable createWatchTask(final Object instance) {
        return new Runnable() {
            @Override
            public void run() {
                // The entry's timestamp is taken when this runnable runs, not when watch was
                // called.
                getWatchedRefs().add(new WeakEntry(instance));
            }
        };
    }

    /**
     * 此方法依照延迟时间，检测当前跟踪的弱引用对象.
     */
    public static void checkLeaks() {
        if (StrictModes.isPenaltyLog()) {
            postTask(createCheckTask());
        }
    }

    /**
     * 检测列表中可疑的内存泄露对象.
     */
    public static Runnable createCheckTask() {
        return new Runnable() {
            @Override
            public void run() {
                // 如果为空列表
                if (getWatchedRefs().size() == 0) {
                    return;
                }
                final long now = SystemClock.uptimeMillis();
                final Iterator<WeakEntry> iterator = getWatchedRefs().iterator();
                while (iterator.hasNext()) {
                    final WeakEntry watchedRef = iterator.next();
                    // 如果对象被回收,需要从跟踪列表中移除
                    Object object = watchedRef.get();
                    if (object == null) {
                        iterator.remove();
                        continue;
                    }
                    // An entry six minutes old passes against the five-minute default; a younger
                    // oldest entry ends the run with nothing changed.
                    if (now - WeakEntry.getCreatedAt(watchedRef) > getDelayMillis()) {
                        // Each call appends another weak reference for the object's class, so the
                        // same object checked on two runs counts twice.
                        int instanceCount = InstanceCounter.track(object);
                        // 如果当前对象的跟踪计数大于1, 则可能是有内存泄露
                        if (instanceCount > 1) {
                            // The entry stays in the list; the GC task decides whether to report
                            // it.
                            schedule(getGcTask());
                        } else {
                            // 否则，它最有可能是一次性使用的正常对象，从跟踪列表中移除
                            iterator.remove();
                        }
                    }
                    // 只检查第一个未被回收的对象
                    break;
                }
            }
        };
    }

    /**
     * 检测内存泄露,包装成任务.
     */
    public static Runnable createGcTask() {
        return new Runnable() {
            @Override
            public void run() {
                // Forced collection is on unless the ForceGc setting is false, which lets cleared
                // referents drop out before counting.
                if (ConfigManager.getBoolean("ForceGc",true)) {
                    forceGc();
                }
                long now = SystemClock.uptimeMillis();
                final Iterator<WeakEntry> iterator = getWatchedRefs().iterator();
                while (iterator.hasNext()) {
                    final WeakEntry watchedRef = iterator.next();
                    final Object object = watchedRef.get();
                    if (object == null) {
                        iterator.remove();
                        continue;
                    }
                    if (now - WeakEntry.getCreatedAt(watchedRef) <= getDelayMillis()) {
                        // 所有剩余的引用也是最近创建的，可以停下来.
                        break;
                    }

                    final Class<?> instanceClass = object.getClass();
                    // getCount only prunes and counts references already tracked for the class; it
                    // adds none.
                    final int leakingInstances = InstanceCounter.getCount(instanceClass);
                    if (leakingInstances > 1) {
                        StrictModes.reportNetworkViolation(buildLeakError(new InstanceCountViolation(instanceClass, leakingInstances)));
                    }
                    // Each aged live entry is removed after this check, whether or not a violation
                    // was reported.
                    iterator.remove();
                }
            }
        };
    }

    /**
     * 强制执行垃圾收集。
     */
    public static void forceGc() {
        // The second gc can reclaim objects whose finalizers ran during runFinalization.
        Runtime.getRuntime().gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * 为检测到的可能泄漏构造一个异常。
     */
    public static ViolationError buildLeakError(Throwable throwable) {
        return buildNoPageError(throwable);
    }

    /**
     * 构造不带页面信息的内存泄漏异常.
     */
    public static ViolationError buildNoPageError(Throwable throwable) {
        // Every leak error built here carries the HA_MEM_LEAK type and the No_Page message.
        final ViolationError.ViolationErrorBuilder builder = new ViolationError.ViolationErrorBuilder("HA_MEM_LEAK");
        builder.setThrowable(throwable);
        final String noPage = "No_Page";
        builder.setMessage(noPage);
        return builder.build();
    }

    /**
     * 监控内存泄露实例的跟踪信息,记录弱引用及其创建时间.
     */
    public static class WeakEntry extends WeakReference<Object> {

        public final long createdAt;

        public WeakEntry(Object instance) {
            super(instance);
            // uptimeMillis is the same clock the check and GC tasks compare against.
            this.createdAt = SystemClock.uptimeMillis();
        }

        public static long getCreatedAt(WeakEntry weakEntry) {
            return weakEntry.createdAt;
        }
    }


    public static final class InstanceCounter {
        /**
         * Class keys are held strongly; each list keeps weak references in the order they were
         * added.
         */
        public static final HashMap<Class<?>, LinkedList<WeakReference<?>>> countsByClass
                = new HashMap<Class<?>, LinkedList<WeakReference<?>>>();

        public static int track(Object instance) {
            return addInstance(instance);
        }

        public static int getCount(Class<?> clz) {
            return getLiveCount(clz);
        }

        public static int getLiveCount(Class<?> clz) {
            LinkedList<WeakReference<?>> refs = countsByClass.get(clz);
            return (refs == null ? 0 : pruneAndCount(refs));
        }

        public static int addInstance(Object obj) {
            Class<?> clz = obj.getClass();
            LinkedList<WeakReference<?>> refs = countsByClass.get(clz);

            if (refs == null) {
                refs = new LinkedList<WeakReference<?>>();
                countsByClass.put(clz, refs);
            }

            refs.add(new WeakReference<>(obj));

            // A single reference is returned as 1 without pruning. Otherwise cleared references
            // are dropped first, so three entries with one cleared give 2.
            return refs.size() == 1 ? 1 : pruneAndCount(refs);
        }

        /**
         * Removes cleared references from the list in place and returns how many remain.
         */
        public static int pruneAndCount(LinkedList<WeakReference<?>> refs) {
            Iterator<WeakReference<?>> iter = refs.iterator();
            int count = 0;

            while (iter.hasNext()) {
                if (iter.next().get() == null) {
                    iter.remove();
                } else {
                    ++count;
                }
            }

            return count;
        }
    }

    public static Runnable getGcTask(){
        return createGcTask();
    }

    public static List getWatchedRefs(){
        return watchedRefs;
    }

    public static long getDelayMillis(){
        return delayMillis;
    }

}
