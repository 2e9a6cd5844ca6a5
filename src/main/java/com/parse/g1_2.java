package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Passes user b, operations c and the task on. a 0 calls ParseUser.Q, 1 calls O, and any other
 * value calls S.
 */
public final class g1_2 implements Continuation {
    public final int a;
    public final ParseUser b;
    public final ParseOperationSet c;

    public g1_2(ParseUser user, ParseOperationSet operations, int mode) {
        a = mode;
        b = user;
        c = operations;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return ParseUser.Q(b, c, task);
            case 1:
                return ParseUser.O(b, c, task);
            default:
                return ParseUser.S(b, c, task);
        }
    }
}
