package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * a 0 calls CachedCurrentUserController.f, 1 calls ParseUser.T, and any other value calls
 * ParseUser.P.
 */
public final class f_2 implements Continuation {
    public final int a;
    public final ParseUser b;

    public f_2(ParseUser user, int mode) {
        a = mode;
        b = user;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return CachedCurrentUserController.f(b, task);
            case 1:
                return ParseUser.T(b, task);
            default:
                return ParseUser.P(b, task);
        }
    }
}
