// Stands in for ObjectBox (io.objectbox.Transaction): the in-memory store has no native transaction,
// so this only ties the cursors of one operation to their store.
package io.objectbox;

public class Transaction {
    final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    public BoxStore getStore() {
        return store;
    }

    public void close() {
    }
}
