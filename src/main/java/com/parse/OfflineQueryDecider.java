/*
 * Decider for offline query matching that tests a value against a constraint. It keeps six shared
 * instances, one per kind, each tied to an equality test or an ordering test.
 */
package com.parse;

public final class OfflineQueryDecider implements OfflineQueryLogic.Decider {

  public static final OfflineQueryDecider equalsDecider = new OfflineQueryDecider(0);

  /**
   * Unlike equalsDecider, this instance calls equals on the object itself.
   */
  public static final OfflineQueryDecider decider1 = new OfflineQueryDecider(1);

  public static final OfflineQueryDecider decider2 = new OfflineQueryDecider(2);

  public static final OfflineQueryDecider decider3 = new OfflineQueryDecider(3);

  public static final OfflineQueryDecider decider4 = new OfflineQueryDecider(4);

  public static final OfflineQueryDecider decider5 = new OfflineQueryDecider(5);
  public final int kind;

  public OfflineQueryDecider(int kind) {
    this.kind = kind;
  }

  @Override
  public boolean matches(Object object, Object constraint) {
    switch (kind) {
      case 0:
        return OfflineQueryLogic.matchesEqualTo(object, constraint);
      case 1:
        // Calls equals on the object directly, so a null object throws NullPointerException
        // instead of returning false.
        return object.equals(constraint);
      case 2:
        return OfflineQueryLogic.matchesLessThan(object, constraint);
      case 3:
        return OfflineQueryLogic.matchesGreaterThan(object, constraint);
      case 4:
        return OfflineQueryLogic.matchesLessThanOrEqualTo(object, constraint);
      case 5:
      // Kind 5 and any unlisted kind use greater-than-or-equal.
      default:
        return OfflineQueryLogic.matchesGreaterThanOrEqualTo(object, constraint);
    }
  }
}
