package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Routes controller b and user c to a CachedCurrentUserController method chosen by kind: 0 to a, 1 to
 * e, 2 to c, and any other value to b.
 */
public final class CurrentUserContinuation implements Continuation {
    public final int kind;
    public final CachedCurrentUserController b;
    public final ParseUser c;

    public CurrentUserContinuation(CachedCurrentUserController controller, ParseUser user, int mode) {
        kind = mode;
        b = controller;
        c = user;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return CachedCurrentUserController.a(b, c, task);
            case 1:
                return CachedCurrentUserController.e(b, c, task);
            case 2:
                return CachedCurrentUserController.c(b, c, task);
            default:
                return CachedCurrentUserController.b(b, c, task);
        }
    }
}
