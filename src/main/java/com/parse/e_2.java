package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Passes controller b, flag c and the task on. a 0 calls i, 1 calls g, and any other value calls
 * h.
 */
public final class e_2 implements Continuation {
    public final int a;
    public final CachedCurrentUserController b;
    public final boolean c;

    public e_2(CachedCurrentUserController controller, boolean flag, int mode) {
        a = mode;
        b = controller;
        c = flag;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return CachedCurrentUserController.i(b, c, task);
            case 1:
                return CachedCurrentUserController.g(b, c, task);
            default:
                return CachedCurrentUserController.h(b, c, task);
        }
    }
}
