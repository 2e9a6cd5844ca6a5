package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Each constructor fixes a and the types held in c, d and e. then() casts according to that mode.
 */
public final class a1_2 implements Continuation {
    public final int a;
    public final Object c;
    public final Object d;
    public final Object e;
    public final int b;

    /**
     * Mode 1: c is the database, d the table name, e the values and b the count.
     */
    public a1_2(ParseSQLiteDatabase database, String tableName, ContentValues contentValues, int count) {
        a = 1;
        this.c = database;
        this.d = tableName;
        this.e = contentValues;
        this.b = count;
    }

    /**
     * Mode 0: c is a Task, d the object and e the operation set.
     */
    public a1_2(Task task, int count, ParseObject object, ParseOperationSet operationSet) {
        a = 0;
        this.c = task;
        this.b = count;
        this.d = object;
        this.e = operationSet;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return ParsePinningEventuallyQueue.f((Task) c, b, (ParseObject) d, (ParseOperationSet) e, task);
            default:
                return ParseSQLiteDatabase.s((ParseSQLiteDatabase) c, (String) d, (ContentValues) e, b, task);
        }
    }
}
