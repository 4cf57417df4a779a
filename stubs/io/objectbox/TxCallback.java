// Stands in for ObjectBox (io.objectbox.TxCallback).
package io.objectbox;

/** Receives the result of an asynchronous transaction, or the error that ended it. */
public interface TxCallback<T> {
    void txFinished(T result, Throwable error);
}
