package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * a 0 calls OfflineStore.a, and any other value calls OfflineStore.Q. Both receive b, c and the
 * task.
 */
public final class d0_2 implements Continuation {
    public final int a;
    public final String b;
    public final ParseSQLiteDatabase c;

    public d0_2(String s, ParseSQLiteDatabase database, int mode) {
        a = mode;
        b = s;
        c = database;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return OfflineStore.a(b, c, task);
            default:
                return OfflineStore.Q(b, c, task);
        }
    }
}
