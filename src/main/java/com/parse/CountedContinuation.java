/*
 * Holds three captured objects and an int, and once the preceding task finishes it passes them,
 * together with that task, to one of two static methods.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Each constructor fixes kind and the types held in c, d and e. then() casts according to that mode.
 */
public final class CountedContinuation implements Continuation {
    /**
     * 0 selects ParsePinningEventuallyQueue.f. Any other value selects ParseSQLiteDatabase.s, and
     * the constructors only set 1.
     */
    public final int kind;
    public final Object c;
    public final Object d;
    public final Object e;
    /**
     * This int is passed to the target unchanged in both modes.
     */
    public final int b;

    public CountedContinuation(ParseSQLiteDatabase database, String tableName, ContentValues contentValues, int count) {
        kind = 1;
        this.c = database;
        this.d = tableName;
        this.e = contentValues;
        this.b = count;
    }

    public CountedContinuation(Task task, int count, ParseObject object, ParseOperationSet operationSet) {
        kind = 0;
        this.c = task;
        this.b = count;
        this.d = object;
        this.e = operationSet;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return ParsePinningEventuallyQueue.f((Task) c, b, (ParseObject) d, (ParseOperationSet) e, task);
            default:
                // Reached from the database constructor, where c, d and e hold the database, the
                // table name and the values.
                return ParseSQLiteDatabase.s((ParseSQLiteDatabase) c, (String) d, (ContentValues) e, b, task);
        }
    }
}
