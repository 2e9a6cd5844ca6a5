/*
 * Continuation that forwards a completed task to one of twenty static after-steps, keyed by kind.
 * Twenty shared instances, one for each kind from 0 to 19, let callers reuse a dispatcher instead
 * of building one. The steps cover the current user controller, eventually pins, offline queries,
 * the SQLite wrapper, the task queue, initialization, object save-all and the user class.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class TaskStepDispatcher implements Continuation {

  public static final TaskStepDispatcher cachedUserStep = new TaskStepDispatcher(0);

  public static final TaskStepDispatcher eventuallyPinStep = new TaskStepDispatcher(1);

  /**
   * Instance names need not match kind numbers: offlineQueryStep2 has kind 2 and runs step2, while
   * offlineQueryStep4 has kind 3 and runs step4.
   */
  public static final TaskStepDispatcher offlineQueryStep2 = new TaskStepDispatcher(2);

  public static final TaskStepDispatcher offlineQueryStep4 = new TaskStepDispatcher(3);

  /**
   * Kinds 4 to 15 map one-to-one onto the SQLite wrapper's after-steps, from afterOpen through
   * afterReadOnlyCheck.
   */
  public static final TaskStepDispatcher sqliteStep4 = new TaskStepDispatcher(4);

  public static final TaskStepDispatcher sqliteStep5 = new TaskStepDispatcher(5);

  public static final TaskStepDispatcher sqliteStep6 = new TaskStepDispatcher(6);

  public static final TaskStepDispatcher sqliteStep7 = new TaskStepDispatcher(7);

  public static final TaskStepDispatcher sqliteStep8 = new TaskStepDispatcher(8);

  public static final TaskStepDispatcher sqliteStep9 = new TaskStepDispatcher(9);

  public static final TaskStepDispatcher sqliteStep10 = new TaskStepDispatcher(10);

  public static final TaskStepDispatcher sqliteStep11 = new TaskStepDispatcher(11);

  public static final TaskStepDispatcher sqliteStep12 = new TaskStepDispatcher(12);

  public static final TaskStepDispatcher sqliteStep13 = new TaskStepDispatcher(13);

  public static final TaskStepDispatcher sqliteStep14 = new TaskStepDispatcher(14);

  public static final TaskStepDispatcher sqliteStep15 = new TaskStepDispatcher(15);

  public static final TaskStepDispatcher taskQueueStep = new TaskStepDispatcher(16);

  public static final TaskStepDispatcher parseStep = new TaskStepDispatcher(17);

  public static final TaskStepDispatcher parseObjectStep = new TaskStepDispatcher(18);

  public static final TaskStepDispatcher parseUserStep = new TaskStepDispatcher(19);
  public final int kind;


  /**
   * The constructor is public, so instances with any kind can be made; kinds above 19 or below 0
   * take the user step.
   */
  public TaskStepDispatcher(int kind) {
    this.kind = kind;
  }

  @Override
  public Object then(Task task) {
    // Only the task is used, and the dispatcher holds no state beyond kind, which is why shared
    // instances suffice.
    switch (this.kind) {
      case 0:
        return CachedCurrentUserController.afterCurrentUserTask(task);
      case 1:
        return EventuallyPin.afterPinTask(task);
      case 2:
        return OfflineQueryLogic.step2(task);
      case 3:
        return OfflineQueryLogic.step4(task);
      case 4:
        return ParseSQLiteDatabase.afterOpen(task);
      case 5:
        return ParseSQLiteDatabase.afterBeginTransaction(task);
      case 6:
        return ParseSQLiteDatabase.afterSetTransactionSuccessful(task);
      case 7:
        return ParseSQLiteDatabase.afterEndTransaction(task);
      case 8:
        return ParseSQLiteDatabase.afterClose(task);
      case 9:
        return ParseSQLiteDatabase.afterQuery(task);
      case 10:
        // Kinds 10 and 11 split the two insert variants: insert with conflict handling, and
        // insert-or-throw.
        return ParseSQLiteDatabase.afterInsertWithOnConflict(task);
      case 11:
        return ParseSQLiteDatabase.afterInsertOrThrow(task);
      case 12:
        return ParseSQLiteDatabase.afterUpdate(task);
      case 13:
        return ParseSQLiteDatabase.afterDelete(task);
      case 14:
        return ParseSQLiteDatabase.afterRawQuery(task);
      case 15:
        return ParseSQLiteDatabase.afterReadOnlyCheck(task);
      case 16:
        return TaskQueue.afterQueuedTask(task);
      case 17:
        return Parse.afterInitialize(task);
      case 18:
        return ParseObject.afterSaveAll(task);
      case 19:
      default:
        return ParseUser.afterUserTask(task);
    }
  }
}
