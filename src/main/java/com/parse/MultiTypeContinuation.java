/*
 * Continuation that holds two untyped arguments and a kind, which picks one of twenty-two static
 * steps in the network user, offline object store, offline query, offline store, command cache,
 * pinning queue, SQLite, object, query and user classes. When the preceding task completes, the
 * chosen step receives both arguments and that task. The caller must pass arguments whose runtime
 * types fit the casts for its kind, or the call fails with ClassCastException.
 */
package com.parse;

import android.database.sqlite.SQLiteOpenHelper;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;

public final class MultiTypeContinuation implements Continuation {

  public final int kind;
  /**
   * Both arguments are declared Object so one class can carry any pair, and only the switch gives
   * them a type.
   */
  public final Object first;
  public final Object second;

  /**
   * Argument order matters: each case casts first and second separately, so swapping them breaks
   * the call.
   */
  public MultiTypeContinuation(Object first, Object second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return NetworkUserController.afterUserCommand((NetworkUserController) first, (ParseRESTUserCommand) second, task);
      case 1:
        return OfflineObjectStore.migrateFromStore((ParseObjectStore) first, (ParseObjectStore) second, task);
      case 2:
        return OfflineObjectStore.setCurrentObject((OfflineObjectStore) first, (ParseObject) second, task);
      case 3:
        // This is the only case that passes first without a cast, so any object type is accepted
        // here.
        return OfflineQueryLogic.matchesSubQueryKey(first, (String) second, task);
      case 4:
        return OfflineQueryLogic.SubQueryMatcher.matchObject((OfflineQueryLogic.SubQueryMatcher) first, (ParseObject) second, task);
      case 5:
        return OfflineStore.completeWithObject((TaskCompletionSource) first, (ParseObject) second, task);
      case 6:
        return OfflineStore.runCallableWithDatabase((OfflineStore.SQLiteDatabaseCallable) first, (ParseSQLiteDatabase) second, task);
      case 7:
        return OfflineStore.afterPinNameFound((OfflineStore) first, (String) second, task);
      case 8:
        return OfflineStore.afterObjectsLoaded((OfflineStore) first, (List) second, task);
      case 9:
        return OfflineStore.runQueryWithDatabase((ParseQuery.State) first, (ParseSQLiteDatabase) second, task);
      case 10:
        return OfflineStore.collectResults((List) first, (Capture) second, task);
      case 11:
        return OfflineStore.completeWithUuid((TaskCompletionSource) first, (String) second, task);
      case 12:
        return ParseCommandCache.completeCommand((ParseRESTCommand) first, (TaskCompletionSource) second, task);
      case 13:
        return ParsePinningEventuallyQueue.completeWhenConnected((ParsePinningEventuallyQueue) first, (TaskCompletionSource) second, task);
      case 14:
        return ParsePinningEventuallyQueue.afterPendingOperation((ParsePinningEventuallyQueue) first, (String) second, task);
      case 15:
        return ParseSQLiteDatabase.openWithHelper((ParseSQLiteDatabase) first, (SQLiteOpenHelper) second, task);
      case 16:
        return ParseObject.resolveAclUser((ParseACL) first, (ParseUser) second, task);
      case 17:
        return ParseObject.continueWithSessionToken((ParseObject) first, (String) second, task);
      case 18:
        // Here second is itself a task, separate from the task being continued.
        return ParseObject.continueWithObjectsTask((List) first, (Task) second, task);
      case 19:
        return ParseQuery.completeQuery((ParseQuery) first, (TaskCompletionSource) second, task);
      case 20:
        // As in case 18, second is another task, passed alongside the one that just finished.
        return ParseUser.continueAfterUserTask((ParseUser) first, (Task) second, task);
      case 21:
      // Kind 21 and any value outside 0 to 20 end here.
      default:
        return ParseUser.continueWithSessionToken((ParseUser) first, (String) second, task);
    }
  }
}
