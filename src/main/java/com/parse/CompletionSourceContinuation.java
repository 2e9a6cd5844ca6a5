package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

/**
 * Kind 0 calls ParseRequest.a, and any other value calls ParseObject.m. Both receive source b and the
 * task.
 */
public final class CompletionSourceContinuation implements Continuation {
    public final int kind;
    public final TaskCompletionSource b;

    public CompletionSourceContinuation(TaskCompletionSource source, int mode) {
        kind = mode;
        b = source;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return ParseRequest.a(b, task);
            default:
                return ParseObject.m(b, task);
        }
    }
}
