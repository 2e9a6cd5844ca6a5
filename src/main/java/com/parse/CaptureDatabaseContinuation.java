package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Passes b, c and the task on. Kind 0 calls D, 1 calls A, and any other value calls g0.
 */
public final class CaptureDatabaseContinuation implements Continuation {
    public final int kind;
    public final Capture b;
    public final ParseSQLiteDatabase c;

    public CaptureDatabaseContinuation(Capture capture, ParseSQLiteDatabase database, int mode) {
        kind = mode;
        b = capture;
        c = database;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return OfflineStore.D(b, c, task);
            case 1:
                return OfflineStore.A(b, c, task);
            default:
                return OfflineStore.g0(b, c, task);
        }
    }
}
