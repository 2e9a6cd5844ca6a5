package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

/**
 * Passes controller b, installation c and the task on. a 0 calls method c, 1 calls method a, and
 * any other value calls method b.
 */
public final class c_2 implements Continuation {
    public final int a;
    public final CachedCurrentInstallationController b;
    public final ParseInstallation c;

    public c_2(CachedCurrentInstallationController controller, ParseInstallation installation, int mode) {
        a = mode;
        b = controller;
        c = installation;
    }

    @Override
    public final Object then(Task task) {
        switch (a) {
            case 0:
                return CachedCurrentInstallationController.c(b, c, task);
            case 1:
                return CachedCurrentInstallationController.a(b, c, task);
            default:
                return CachedCurrentInstallationController.b(b, c, task);
        }
    }
}
