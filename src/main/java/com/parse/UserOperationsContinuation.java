package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Passes user b, operations c and the task on. Kind 0 calls ParseUser.Q, 1 calls O, and any other
 * value calls S.
 */
public final class UserOperationsContinuation implements Continuation {
    public final int kind;
    public final ParseUser b;
    public final ParseOperationSet c;

    public UserOperationsContinuation(ParseUser user, ParseOperationSet operations, int mode) {
        kind = mode;
        b = user;
        c = operations;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return ParseUser.Q(b, c, task);
            case 1:
                return ParseUser.O(b, c, task);
            default:
                return ParseUser.S(b, c, task);
        }
    }
}
