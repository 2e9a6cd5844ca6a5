package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Passes controller b, installation c and the task on. Kind 0 calls method c, 1 calls method a, and
 * any other value calls method b.
 */
public final class InstallationContinuation implements Continuation {
    public final int kind;
    public final CachedCurrentInstallationController b;
    public final ParseInstallation c;

    public InstallationContinuation(CachedCurrentInstallationController controller, ParseInstallation installation, int mode) {
        kind = mode;
        b = controller;
        c = installation;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0:
                return CachedCurrentInstallationController.c(b, c, task);
            case 1:
                return CachedCurrentInstallationController.a(b, c, task);
            default:
                return CachedCurrentInstallationController.b(b, c, task);
        }
    }
}
