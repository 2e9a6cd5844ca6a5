package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

/**
 * a 0 calls ParseRequest.a, and any other value calls ParseObject.m. Both receive source b and the
 * task.
 */
public final class c1_2 implements Continuation {
    public final int a;
    public final TaskCompletionSource b;

    public c1_2(TaskCompletionSource source, int mode) {
        a = mode;
        b = source;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return ParseRequest.a(b, task);
            default:
                return ParseObject.m(b, task);
        }
    }
}
