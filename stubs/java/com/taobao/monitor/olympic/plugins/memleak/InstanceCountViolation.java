// Stand-in for the taobao monitor's InstanceCountViolation: more live instances of a class than
// expected, a sign of a leak.
package com.taobao.monitor.olympic.plugins.memleak;

public class InstanceCountViolation extends Throwable {
    public InstanceCountViolation(Class<?> instanceClass, int instances) {
        super(instanceClass.getName() + "; instances=" + instances);
    }
}
