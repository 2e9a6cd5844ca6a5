package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Kind 0 calls OfflineStore.a, and any other value calls OfflineStore.Q. Both receive b, c and the
 * task.
 */
public final class StringDatabaseContinuation implements Continuation {
    public final int kind;
    public final String b;
    public final ParseSQLiteDatabase c;

    public StringDatabaseContinuation(String s, ParseSQLiteDatabase database, int mode) {
        kind = mode;
        b = s;
        c = database;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return OfflineStore.a(b, c, task);
            default:
                return OfflineStore.Q(b, c, task);
        }
    }
}
