package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Forwards b and the task to a static method chosen by kind. Any value other than 0 or 1 goes to
 * ParseCommandCache.d.
 */
public final class CaptureContinuation implements Continuation {
    public final int kind;
    public final Capture b;

    public CaptureContinuation(Capture capture, int mode) {
        kind = mode;
        b = capture;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return OfflineStore.c0(b, task);
            case 1:
                return OfflineStore.I(b, task);
            default:
                return ParseCommandCache.d(b, task);
        }
    }
}
