/*
 * Checks how ContentStack, with ContentStackResolver, turns PushOrReplace actions into entry
 * lists. A distinct URL appends, the same URL as the top replaces it, and a _kgoparent link or the
 * root URL pops back. The two stack manipulations either pop to an entry or clear everything. Each
 * emitted StackState is kept, so the removed entries can be checked.
 */
package app.content

import app.content.ContentTestSupport.request
import app.content.ContentTestSupport.site
import content.stack.ContentStack
import content.stack.ContentStack.StackAction.PushOrReplace
import content.stack.StackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import navigation.ContentStackResolver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentStackTest {
    private val app = site()
    /**
     * Unconfined runs the collector inline, so states holds the new state as soon as reduce
     * returns.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined + Job())
    private val stack = ContentStack(scope, ContentStackResolver())
    private val states = mutableListOf<StackState>()
    private val root = request(app)
    private val a = request("${app}a")
    private val b = request("${app}b")

    init {
        scope.launch { stack.stack.collect { states += it } }
    }

    @After
    fun tearDown() = scope.cancel()

    private fun push(vararg requests: ContentRequest) = requests.forEach { stack.reduce(PushOrReplace(it)) }

    @Test
    fun pushesAndGoesBackToTheRoot() {
        // a after b is appended again, not popped back to.
        push(root, a, b, a)
        assertEquals(listOf(root, a, b, a), stack.entries.value)
        assertTrue(stack.goBack())
        assertEquals(listOf(root, a, b), stack.entries.value)
        assertTrue(stack.goBack())
        assertTrue(stack.goBack())
        assertEquals(listOf(root), stack.entries.value)
        assertEquals(root, states.last().currentEntry)
        // At the root goBack returns false and the size stays 1.
        assertFalse(stack.goBack())
        assertEquals(1, stack.size.value)
    }

    @Test
    fun sameUrlReplacesTheTopAndParentAndRootPopBack() {
        push(root, a, b)
        // Same URL as the top but with another initiator and referrer: the top is replaced, and
        // removed lists the old b.
        val sameB = request("${app}b").copy(requestInitiator = RequestInitiator.Manual, referringContentRequest = a)
        push(sameB)
        assertEquals(listOf(root, a, sameB), stack.entries.value)
        assertEquals(listOf(b), states.last().removed)

        // The _kgoparent query names a, so everything above a is popped before the child is
        // pushed.
        val childOfA = request("${app}c?_kgoparent=${app}a")
        push(childOfA)
        assertEquals(listOf(root, a, childOfA), stack.entries.value)
        assertEquals(listOf(sameB), states.last().removed)

        // A fresh request for the root URL pops back to the root. Removed also lists the old root,
        // so that entry is replaced by the equal new one.
        push(request(app))
        assertEquals(listOf(root), stack.entries.value)
        assertEquals(listOf(root, a, childOfA), states.last().removed)
    }

    @Test
    fun replaceStackRemovesEverythingAndPopToEntryPopsBackToIt() {
        push(root, a, b)
        // Pops b and the old a, then pushes this request in a's place.
        val popToA = a.copy(contentStackManipulation = ContentStackManipulation.PopStackToEntry)
        push(popToA)
        assertEquals(listOf(root, popToA), stack.entries.value)
        assertEquals(listOf(a, b), states.last().removed)
        val replacing = request("${app}d").copy(contentStackManipulation = ContentStackManipulation.ReplaceStack)
        push(replacing)
        assertEquals(listOf(replacing), stack.entries.value)
        assertEquals(listOf(root, popToA), states.last().removed)
    }
}
