/*
 * Orders Comparable values by their natural order; reversed() returns the descending singleton.
 */
package comparators

import java.util.Comparator

internal object AscendingComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any?>> = DescendingComparator
}
