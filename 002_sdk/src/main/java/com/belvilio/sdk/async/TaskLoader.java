/*
 * Supplies the value a BackgroundTask computes on its worker thread.
 */
package com.belvilio.sdk.async;

/**
 * 在后台线程中执行的加载逻辑
 */
public interface TaskLoader<T> {

    T loadResult();
}
