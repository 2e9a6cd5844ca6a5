/*
 * Checks that ViewModelLookup keeps one entry per equal request, each entry with its own coroutine
 * scope, and that removing entries or clearing the lookup cancels those scopes.
 */
package app.content

import app.content.ContentTestSupport.request
import app.content.ContentTestSupport.site
import content.stack.ViewModelLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelLookupTest {
    private val app = site()
    private val lookup = ViewModelLookup(CoroutineScope(Dispatchers.Unconfined + Job()))
    private val a = request("${app}a")
    private val b = request("${app}b")

    @Test
    fun oneEntryPerRequestUntilRemoved() = runBlocking {
        val entryA = lookup.load(a)
        // A new but equal request gets the same entry.
        assertSame(entryA, lookup.load(request("${app}a")))
        val entryB = lookup.load(b)
        assertNotSame(entryA, entryB)
        // Keys keep insertion order.
        assertEquals(listOf(a, b), lookup.viewModels.value.keys.toList())

        // The repeated a and a request never loaded are passed without error, and only a's entry
        // is removed.
        lookup.removeAll(listOf(a, a, request("${app}missing")))
        assertFalse(entryA.scope.isActive)
        assertTrue(entryB.scope.isActive)
        assertEquals(listOf(b), lookup.viewModels.value.keys.toList())

        lookup.clear()
        assertFalse(entryB.scope.isActive)
        assertTrue(lookup.viewModels.value.isEmpty())
    }

    @Test
    fun requestWithoutStackChangeReusesTheReferringEntry() = runBlocking {
        val entryA = lookup.load(a)
        // With no stack change and a as referrer, the lookup returns a's entry even though the URL
        // differs.
        val inPage = request("${app}a#part").copy(contentStackManipulation = ContentStackManipulation.None, referringContentRequest = a)
        assertSame(entryA, lookup.load(inPage))
        // The same URL with the default manipulation gets a new entry.
        val pushed = request("${app}a#part").copy(referringContentRequest = a)
        assertNotSame(entryA, lookup.load(pushed))
    }
}
