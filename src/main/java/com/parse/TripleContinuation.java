/*
 * Bundles three captured values for a task continuation. When the preceding task finishes, then()
 * hands them and the task to one of seventeen static targets in OfflineStore, ParseFileController,
 * ParseObject, ParsePinningEventuallyQueue, ParseSQLiteDatabase, ParseUser, ParseInstallation or
 * ParseQuery. Four constructors put their arguments into b, c and d in different layouts, so each
 * mode must be built with the layout its case reads.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * The types in b, c and d change with kind, and each case casts them for its target. A constructor
 * call must therefore pass a mode whose case matches its argument order. A mismatch only fails,
 * with ClassCastException, when then() runs.
 */
public final class TripleContinuation implements Continuation {
    public final int kind;
    public final Object c;
    public final Object b;
    public final Object d;

    /**
     * This layout puts database in c, s in b and o in d, which fits cases 12 and 13. Those cases
     * pass c, b, d, so (db, table, contentValues, 12) calls ParseSQLiteDatabase.h(db, table,
     * contentValues, task).
     */
    public TripleContinuation(ParseSQLiteDatabase database, String s, Object o, int mode) {
        kind = mode;
        c = database;
        b = s;
        d = o;
    }

    /**
     * This layout puts o in d, capture in b and database in c. It fits cases 0, 2 and 4, which
     * read the capture from b and the database from c. For example, (store, capture, db, 2) calls
     * N(store, capture, db, task).
     */
    public TripleContinuation(Object o, Capture capture, ParseSQLiteDatabase database, int mode) {
        kind = mode;
        d = o;
        b = capture;
        c = database;
    }

    /**
     * This positional layout puts first in b, second in c and third in d. It matches cases 0, 1, 5
     * to 11, 14, 15 and the default, all of which pass b, c, d in that order.
     */
    public TripleContinuation(Object first, Object second, Object third, int mode) {
        kind = mode;
        b = first;
        c = second;
        d = third;
    }

    /**
     * Fixes mode 3 and stores the matcher in d, because case 3 passes b, d, c: capture, matcher,
     * database.
     */
    public TripleContinuation(Capture capture, OfflineQueryLogic.ConstraintMatcher matcher, ParseSQLiteDatabase database) {
        kind = 3;
        this.b = capture;
        this.d = matcher;
        this.c = database;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return OfflineStore.a0((Capture) b, (ParseSQLiteDatabase) c, (String[]) d, task);
            case 1:
                return OfflineStore.p((ParseObject) b, (JSONObject) c, (Map) d, task);
            case 2:
                return OfflineStore.N((OfflineStore) d, (Capture) b, (ParseSQLiteDatabase) c, task);
            case 3:
                return OfflineStore.T((Capture) b, (OfflineQueryLogic.ConstraintMatcher) d, (ParseSQLiteDatabase) c,
                        task);
            case 4:
                return OfflineStore.h((String) d, (Capture) b, (ParseSQLiteDatabase) c, task);
            case 5:
                return ParseFileController.a((ParseFileController) b, (ParseFile.State) c, (File) d, task);
            case 6:
                return ParseFileController.b((ParseFileController) b, (ParseFile.State) c, (byte[]) d, task);
            case 7:
                return ParseObject.I((ParseObject) b, (ParseOperationSet) c, (String) d, task);
            case 8:
                return ParseObject.A((ParseObject) b, (ParseObject.State) c, (ParseOperationSet) d, task);
            case 9:
                return ParsePinningEventuallyQueue.e((ParsePinningEventuallyQueue) b, (String) c,
                        (TaskCompletionSource) d, task);
            case 10:
                return ParsePinningEventuallyQueue.i((ParsePinningEventuallyQueue) b, (EventuallyPin) c, (String) d,
                        task);
            case 11:
                return ParsePinningEventuallyQueue.m((ParsePinningEventuallyQueue) b, (EventuallyPin) c,
                        (ParseOperationSet) d, task);
            case 12:
                return ParseSQLiteDatabase.h((ParseSQLiteDatabase) c, (String) b, (ContentValues) d, task);
            case 13:
                return ParseSQLiteDatabase.r((ParseSQLiteDatabase) c, (String) b, (String[]) d, task);
            case 14:
                return ParseUser.U((ParseUser) b, (ParseOperationSet) c, (String) d, task);
            case 15:
                return ParseInstallation.P((ParseInstallation) b, (String) c, (Task) d, task);
            // Reached for kind 16 or any other unlisted value.
            default:
                return ParseQuery.a((ParseQuery) b, (ParseQuery.State) c, (TaskCompletionSource) d, task);
        }
    }
}
