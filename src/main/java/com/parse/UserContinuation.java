/*
 * Defers a call on one user until a task completes: then() passes the stored user and the finished
 * task to the method kind selects and returns that method's result unchanged.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Kind 0 calls CachedCurrentUserController.f, 1 calls ParseUser.T, and any other value calls
 * ParseUser.P.
 */
public final class UserContinuation implements Continuation {
    public final int kind;
    public final ParseUser b;

    public UserContinuation(ParseUser user, int mode) {
        kind = mode;
        b = user;
    }

    @Override
    public final Object then(Task task) {
        // Any kind besides 0 or 1, negative values included, takes the default branch.
        switch (kind) {
            case 0:
                return CachedCurrentUserController.f(b, task);
            case 1:
                return ParseUser.T(b, task);
            default:
                return ParseUser.P(b, task);
        }
    }
}
