/*
 * Carries four captured values into a task continuation and, once the preceding task completes,
 * calls one of seven static targets in OfflineStore, ParseRequest, ParseSQLiteDatabase or
 * ParseObject with them and that task. The general constructor stores its arguments positionally
 * as c, d, e, b. Two typed constructors fix modes 3 and 5 and place their arguments where those
 * cases read them.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.http.ParseHttpRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The types in b to e change with kind, and then() casts per case. Each mode therefore needs its own
 * argument order.
 */
public final class QuadContinuation implements Continuation {
    public final int kind;
    public final Object c;
    public final Object e;
    public final Object d;
    public final Object b;

    /**
     * For mode 0, the call (store, state, user, database, 0) stores c, d, e, b, and case 0 casts
     * them in that same order. Cases 1, 2, 4 and the default also pass c, d, e, b to their
     * targets.
     */
    public QuadContinuation(Object first, Object second, Object third, Object fourth, int mode) {
        kind = mode;
        c = first;
        d = second;
        e = third;
        b = fourth;
    }

    /**
     * The object goes in e and the state in d, because case 3 calls d0 with c, e, d, b, which
     * gives store, object, state, database.
     */
    public QuadContinuation(OfflineStore store, ParseObject object, ParseQuery.State state, ParseSQLiteDatabase database) {
        kind = 3;
        this.c = store;
        this.e = object;
        this.d = state;
        this.b = database;
    }

    /**
     * The database goes in b because case 5 passes b first and then c, d, e to
     * ParseSQLiteDatabase.b.
     */
    public QuadContinuation(ParseSQLiteDatabase database, String tableName, String whereClause, String[] whereArgs) {
        kind = 5;
        this.b = database;
        this.c = tableName;
        this.d = whereClause;
        this.e = whereArgs;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return OfflineStore.j((OfflineStore) c, (ParseQuery.State) d, (ParseUser) e, (ParseSQLiteDatabase) b,
                        task);
            case 1:
                return OfflineStore.K((ParseObject) c, (JSONObject) d, (String) e, (ParseSQLiteDatabase) b, task);
            case 2:
                return OfflineStore.P((OfflineStore) c, (Capture) d, (ParseObject) e, (ParseSQLiteDatabase) b, task);
            case 3:
                return OfflineStore.d0((OfflineStore) c, (ParseObject) e, (ParseQuery.State) d, (ParseSQLiteDatabase) b,
                        task);
            case 4:
                return ParseRequest.c((ParseRequest) c, (ParseHttpClient) d, (ParseHttpRequest) e, (ProgressCallback) b,
                        task);
            case 5:
                return ParseSQLiteDatabase.b((ParseSQLiteDatabase) b, (String) c, (String) d, (String[]) e, task);
            // Any kind outside 0 to 5 lands here.
            default:
                return ParseObject.M((Capture) c, (AtomicBoolean) d, (AtomicBoolean) e, (String) b, task);
        }
    }
}
