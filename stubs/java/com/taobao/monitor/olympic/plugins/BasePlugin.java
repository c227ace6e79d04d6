// Stand-in for the taobao monitor's (Olympic) BasePlugin: the base of a monitoring plugin.
package com.taobao.monitor.olympic.plugins;

public abstract class BasePlugin {
}
