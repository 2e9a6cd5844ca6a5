package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Passes controller b, flag c and the task on. Kind 0 calls i, 1 calls g, and any other value calls
 * h.
 */
public final class CurrentUserFlagContinuation implements Continuation {
    public final int kind;
    public final CachedCurrentUserController b;
    public final boolean c;

    public CurrentUserFlagContinuation(CachedCurrentUserController controller, boolean flag, int mode) {
        kind = mode;
        b = controller;
        c = flag;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return CachedCurrentUserController.i(b, c, task);
            case 1:
                return CachedCurrentUserController.g(b, c, task);
            default:
                return CachedCurrentUserController.h(b, c, task);
        }
    }
}
