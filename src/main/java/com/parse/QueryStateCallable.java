/*
 * Defers a call that needs a ParseQuery.State until call() runs. It routes to
 * CacheQueryController.a in mode 0 and to ParseQuery.c otherwise.
 */
package com.parse;

import com.parse.boltsinternal.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class QueryStateCallable implements Callable {
    public final int kind;
    /**
     * The types of c and d depend on kind: controller and key in mode 0, query and completion
     * source in mode 1.
     */
    public final Object c;
    public final Object d;
    /**
     * Kept as a typed field because both modes pass the state.
     */
    public final ParseQuery.State b;

    public QueryStateCallable(CacheQueryController controller, String relationKey, ParseQuery.State state) {
        kind = 0;
        this.c = controller;
        this.d = relationKey;
        this.b = state;
    }

    public QueryStateCallable(ParseQuery query, ParseQuery.State state, TaskCompletionSource source) {
        kind = 1;
        this.c = query;
        this.b = state;
        this.d = source;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return CacheQueryController.a((CacheQueryController) c, (String) d, b);
            default:
                return ParseQuery.c((ParseQuery) c, b, (TaskCompletionSource) d);
        }
    }
}
