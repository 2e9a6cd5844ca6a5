/*
 * Runs the database and connectivity dispatchers against real Android objects. The database cases
 * share one in-memory SQLite table through a ParseSQLiteDatabase and chain insert, replace,
 * update, query, delete, raw query and close. Each later step therefore depends on the rows the
 * earlier ones left. The connectivity cases check that each adapter kind forwards a broadcast to
 * its own queue type.
 */
package com.parse

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import com.parse.boltsinternal.Task
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ParseHostTest {
    private fun values(vararg pairs: Pair<String, String>) =
        ContentValues().apply { pairs.forEach { put(it.first, it.second) } }

    @Test
    fun databaseDispatchersRunTheirStatementWithTheArgumentsInOrder() {
        // A null path makes an in-memory database that lasts until it is closed at the end.
        val db = ParseSQLiteDatabase(SQLiteDatabase.create(null))
        db.db.execSQL("CREATE TABLE t (k TEXT PRIMARY KEY, v TEXT)")
        val task = Task.forResult<Any>(null)
        // Kind 12 inserts and returns the new row id, 1 for the first row.
        assertEquals(1L, TripleContinuation(db, "t", values("k" to "a", "v" to "1"), 12).then(task))
        // The conflict-mode insert returns row id 2 for "b".
        assertEquals(2L, CountedContinuation(db, "t", values("k" to "b", "v" to "2"), SQLiteDatabase.CONFLICT_REPLACE).then(task))
        // The update returns the number of rows changed: only "a" matches.
        assertEquals(1, QuintContinuation(db, "t", values("v" to "3"), "k = ?", arrayOf("a")).then(task))
        (QuintContinuation(db, "t", arrayOf("v"), "k = ?", arrayOf("a")).then(task) as Cursor).use {
            assertTrue(it.moveToFirst())
            assertEquals("3", it.getString(0))
        }
        // Deleting "b" returns one affected row.
        assertEquals(1, QuadContinuation(db, "t", "k = ?", arrayOf("b")).then(task))
        val insert = OfflineStore.SQLiteDatabaseCallable { it.db.insert("t", null, values("k" to "c")) > 0 }
        // The callable runs against the database that is the incoming task's result.
        assertEquals(true, SQLiteCallableContinuation(insert, 1).then(Task.forResult(db)))
        (TripleContinuation(db, "SELECT count(*) FROM t WHERE k > ?", arrayOf("a"), 13).then(task) as Cursor).use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
        }
        // Kind 10 closes the database.
        SQLiteDatabaseContinuation(db, 10).then(task)
        assertFalse(db.db.isOpen)
    }

    @Test
    fun connectivityChangesReachTheQueueOfTheKind() {
        val context = RuntimeEnvironment.getApplication()
        val offline = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
            .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)
        val cache = ParseCommandCache()
        val pinning = ParsePinningEventuallyQueue()
        // Kind 0 reaches the command cache and kind 1 reaches the pinning queue; both read the
        // no-connectivity extra as offline.
        ConnectivityListenerAdapter(cache, 0).networkConnectivityStatusChanged(context, offline)
        ConnectivityListenerAdapter(pinning, 1).networkConnectivityStatusChanged(context, offline)
        assertFalse(cache.isConnected)
        assertFalse(pinning.isConnected)
        // Kind 7 also reaches the pinning queue, and a broadcast without the extra counts as
        // connected.
        ConnectivityListenerAdapter(pinning, 7)
            .networkConnectivityStatusChanged(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(pinning.isConnected)
        // The kind fixes the queue type it casts to, so kind 0 given a pinning queue throws
        // ClassCastException.
        assertThrows(ClassCastException::class.java) {
            ConnectivityListenerAdapter(pinning, 0).networkConnectivityStatusChanged(context, offline)
        }
    }
}
