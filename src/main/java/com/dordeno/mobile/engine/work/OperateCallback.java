/*
 * Receives a BaseOperate as the result of an operation.
 */
package com.dordeno.mobile.engine.work;

public interface OperateCallback {

    /**
     * op result
     */
    void onOperate(BaseOperate baseOperate);
}
