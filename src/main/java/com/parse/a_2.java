package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * a picks the CacheQueryController target: 0 calls b, and any other value calls c. Both receive
 * delegate b and the task.
 */
public final class a_2 implements Continuation {
    public final int a;
    public final CacheQueryController.CommandDelegate b;

    public a_2(CacheQueryController.CommandDelegate delegate, int mode) {
        a = mode;
        b = delegate;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return CacheQueryController.b(b, task);
            default:
                return CacheQueryController.c(b, task);
        }
    }
}
