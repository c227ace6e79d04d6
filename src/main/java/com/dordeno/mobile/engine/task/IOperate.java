package com.dordeno.mobile.engine.task;

/**
 * An operation queued on a worker pool; its key lets a newer queued copy replace an older one.
 */
public interface IOperate extends TaskKeyProvider {
}
