package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * kind picks the CacheQueryController target: 0 calls b, and any other value calls c. Both receive
 * delegate b and the task.
 */
public final class CommandDelegateContinuation implements Continuation {
    public final int kind;
    public final CacheQueryController.CommandDelegate b;

    public CommandDelegateContinuation(CacheQueryController.CommandDelegate delegate, int mode) {
        kind = mode;
        b = delegate;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return CacheQueryController.b(b, task);
            default:
                return CacheQueryController.c(b, task);
        }
    }
}
