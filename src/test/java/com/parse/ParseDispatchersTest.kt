/*
 * Tests the kind-indexed dispatch classes: each continuation, callable, decider and comparator
 * captures values at construction. An integer kind picks which handler those values are passed to.
 * Each case builds one with real or empty Parse objects, runs `then` or `call` on a completed
 * task, and checks the value returned or the state left in the captured object.
 */
package com.parse

import com.parse.boltsinternal.Capture
import com.parse.boltsinternal.Task
import com.parse.boltsinternal.TaskCompletionSource
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ParseDispatchersTest {
    /**
     * A completed task whose result is "result". Kinds that pass the incoming task through return
     * this string.
     */
    private val task = Task.forResult("result")

    @Test
    fun continuationsHandTheirCapturedValuesToTheHandlerOfTheirKind() {
        val obj = ParseObject()
        val source = TaskCompletionSource<Any>()
        // Kind 5 completes the captured source with the object and returns null.
        assertNull(MultiTypeContinuation(source, obj, 5).then(task))
        assertSame(obj, source.task.result)
        val objectStore = OfflineObjectStore()
        // Kind 2 makes the object the store's current one.
        MultiTypeContinuation(objectStore, obj, 2).then(task)
        assertSame(obj, objectStore.current)
        // Kind 21 returns the captured token rather than the task's result.
        assertEquals("token", MultiTypeContinuation(ParseUser(), "token", 21).then(task))
        // The captured task, not the one handed to then, is what every kind continues with.
        val captured = Task.forResult(1)
        for (kind in 0..5) assertSame(captured, TaskContinuation(captured, kind).then(task))
        // `parseUserStep` returns the incoming task's result.
        assertEquals("result", TaskStepDispatcher.parseUserStep.then(task))
        // Each constructor's field layout fits the casts of the kind it fixes.
        val db = ParseSQLiteDatabase(null)
        val store = OfflineStore()
        assertEquals("result", QuadContinuation(store, obj, ParseQuery.State(), db).then(task))
        assertEquals("result", TripleContinuation(Capture<Any>(), object : OfflineQueryLogic.ConstraintMatcher() {}, db).then(task))
        assertEquals("result", JsonOfflineContinuation(ParsePinningEventuallyQueue(), EventuallyPin(), ParseOperationSet(), 2, obj).then(task))
        assertEquals("result", OfflineQueryDbContinuation("value", store, db, "path").then(task))
        // Both object-store kinds return the captured object itself.
        assertSame(obj, OfflineStoreObjectDbContinuation(store, db, obj, 1).then(task))
        assertSame(obj, OfflineStoreObjectContinuation(obj, store, 9).then(task))
        assertEquals("uuid", ObjectTaskContinuation("uuid", 2).then(task))
    }

    @Test
    fun callablesHandTheirCapturedValuesToTheHandlerOfTheirKind() {
        val store = FileObjectStore()
        val obj = ParseObject()
        // Kind 0 stores the object, which StoreCallable kind 0 then reads back.
        PairCallable(store, obj, 0).call()
        assertSame(obj, StoreCallable(store, 0).call())
        // Kind 1 returns true and leaves the store empty, as the null read that follows shows.
        assertEquals(true, StoreCallable(store, 1).call())
        assertNull(StoreCallable(store, 0).call())
        var progress: Int? = null
        PairCallable(ProgressCallback { progress = it }, 42, 2).call()
        assertEquals(42, progress)
        val restored = mutableListOf<Map<String, String>?>()
        val auth = AuthenticationCallback { restored += it; true }
        // Kind 1 restores authentication with the map, and MultiCallable kind 0 restores it with
        // null, in that order.
        PairCallable(auth, mapOf("id" to "1"), 1).call()
        MultiCallable(auth, 0).call()
        assertEquals(listOf(mapOf("id" to "1"), null), restored)
        assertEquals("v", MultiCallable(Capture("v"), 2).call())
        val source = TaskCompletionSource<Any>()
        // The callable returns the captured source's task itself.
        assertSame(source.task, QueryStateCallable(ParseQuery(), ParseQuery.State(), source).call())
    }

    @Test
    fun decidersCompareByTheirKind() {
        // Equality holds across numeric types, so 1 equals 1.0.
        assertTrue(OfflineQueryDecider.equalsDecider.matches(1, 1.0))
        assertFalse(OfflineQueryDecider.equalsDecider.matches("a", "b"))
        assertTrue(OfflineQueryDecider.decider1.matches("a", "a"))
        // decider2 holds for 1 against 2L but not for 2 against 2, so equal values do not match.
        assertTrue(OfflineQueryDecider.decider2.matches(1, 2L))
        assertFalse(OfflineQueryDecider.decider2.matches(2, 2))
        assertTrue(OfflineQueryDecider.decider3.matches("b", "a"))
        // decider4 holds for 2 against 2.0 but not for 3 against 2.
        assertTrue(OfflineQueryDecider.decider4.matches(2, 2.0))
        assertFalse(OfflineQueryDecider.decider4.matches(3, 2))
        assertTrue(OfflineQueryDecider.decider5.matches(2.5, 2))
        // decider5 holds for 2.5 against 2; a string against a number does not match.
        assertFalse(OfflineQueryDecider.decider5.matches("3", 2))
    }

    @Test
    fun comparatorsOrderLocksByFirstUseAndFilesOldestFirst() {
        val first = ReentrantLock()
        val second = ReentrantLock()
        val locks = LockOrFileComparator.lockComparator
        // Whichever lock is compared first is ordered first, and a lock compares equal to itself.
        assertTrue(locks.compare(first, second) < 0)
        assertTrue(locks.compare(second, first) > 0)
        assertEquals(0, locks.compare(first, first))
        fun file(name: String, time: Long) =
            File.createTempFile(name, null).apply { setLastModified(time); deleteOnExit() }
        val old = file("bbb", 1_000_000L)
        val newer = file("aaa", 2_000_000L)
        val twin = file("ccc", 1_000_000L)
        // sortedWith is stable and twin precedes old in the input, yet old comes first, so the
        // comparator breaks their equal-time tie itself. Their names bbb and ccc order the same
        // way.
        assertEquals(listOf(old, twin, newer), listOf(newer, twin, old).sortedWith(LockOrFileComparator.fileComparator))
    }
}
