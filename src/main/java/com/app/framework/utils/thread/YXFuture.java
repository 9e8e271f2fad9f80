package com.app.framework.utils.thread;

public interface YXFuture<T> {

    boolean isDone();

    void cancel();

    boolean isCancelled();

    T get();

    void waitDone();

    void setCancelListener(CancelListener listener);

    public static interface CancelListener {
        void onCancel();
    }
}
