/*
 * Orders Comparable values against their natural order by swapping the arguments; reversed()
 * returns the ascending singleton.
 */
package comparators

import java.util.Comparator

internal object DescendingComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any?>> = AscendingComparator
}
