/*
 * Captures five values for a task continuation. When the preceding task finishes, it passes them
 * with that task to ParseSQLiteDatabase.e, ParseSQLiteDatabase.i or ParseUser.V, depending on the
 * mode set by the constructor.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.Map;

/**
 * Each constructor fixes kind, and the contents of d, e and f change with it.
 */
public final class QuintContinuation implements Continuation {
    public final int kind;
    public final Object b;
    /**
     * c and d hold strings in every mode. Only b, e and f change type.
     */
    public final String c;
    public final Object f;
    public final String d;
    public final Object e;

    /**
     * In mode 1, values go in f and whereArgs in e, so case 1 calls i with database, tableName,
     * values, whereClause, whereArgs.
     */
    public QuintContinuation(ParseSQLiteDatabase database, String tableName, ContentValues values, String whereClause,
            String[] whereArgs) {
        kind = 1;
        this.b = database;
        this.c = tableName;
        this.f = values;
        this.d = whereClause;
        this.e = whereArgs;
    }

    /**
     * In mode 0, columns go in e and selectionArgs in f. Case 0 passes e, d, f in that order,
     * giving database, tableName, columns, selection, selectionArgs.
     */
    public QuintContinuation(ParseSQLiteDatabase database, String tableName, String[] columns, String selection,
            String[] selectionArgs) {
        kind = 0;
        this.b = database;
        this.c = tableName;
        this.e = columns;
        this.d = selection;
        this.f = selectionArgs;
    }

    /**
     * In mode 2, otherUser sits in e, and the default case passes user, otherUser, first, second,
     * map in that order.
     */
    public QuintContinuation(ParseUser user, ParseUser otherUser, String first, String second, Map map) {
        kind = 2;
        this.b = user;
        this.e = otherUser;
        this.c = first;
        this.d = second;
        this.f = map;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return ParseSQLiteDatabase.e((ParseSQLiteDatabase) b, c, (String[]) e, d, (String[]) f, task);
            case 1:
                return ParseSQLiteDatabase.i((ParseSQLiteDatabase) b, c, (ContentValues) f, d, (String[]) e, task);
            default:
                return ParseUser.V((ParseUser) b, (ParseUser) e, c, d, (Map) f, task);
        }
    }
}
