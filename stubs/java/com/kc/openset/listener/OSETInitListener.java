// Stand-in for the OSET ad SDK's init callback (com.kc.openset.listener.OSETInitListener).
package com.kc.openset.listener;

public interface OSETInitListener {
    void onError(String message);

    void onSuccess();
}
