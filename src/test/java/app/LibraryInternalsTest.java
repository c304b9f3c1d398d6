/*
 * Pins down, under Robolectric, the exact results of a few helpers. It covers
 * CallbackDispatcher.handlerZero's frame-id predicate, its device-type lookup and its blob
 * joining. It also covers DispatchHandler.CURSOR_HAS_NEXT, the capacity-keyed PooledStatement
 * pool, and AppUtils' math and coroutine-exception routing. Each test builds its own in-memory
 * SQLite database where it needs one, and the pool is cleared before use.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.alarm.DispatchHandler;
import app.playback.CallbackDispatcher;
import app.support.AppUtils;

import db.PooledStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqliteimpl.ProgramWrapper;

/**
 * The library internals kept as given: their own computations.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryInternalsTest {

    @Test
    public void framePredicateAcceptsCommAndMlltOnly() {
        CallbackDispatcher dispatcher = CallbackDispatcher.handlerZero;
        // The first argument is the tag's major version. At version 3 all four characters must
        // match COMM or MLLT.
        assertTrue(dispatcher.evaluate(3, 'C', 'O', 'M', 'M'));
        assertTrue(dispatcher.evaluate(3, 'M', 'L', 'L', 'T'));
        // ID3v2.2 has three-character ids, so the fourth byte does not matter
        assertTrue(dispatcher.evaluate(2, 'C', 'O', 'M', 0));
        // At version 3 a zero fourth byte no longer matches COMM.
        assertFalse(dispatcher.evaluate(3, 'C', 'O', 'M', 0));
        // TIT2 is a valid frame id but is still rejected.
        assertFalse(dispatcher.evaluate(3, 'T', 'I', 'T', '2'));
    }

    @Test
    public void deviceTypeFollowsTheFeaturesInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        CallbackDispatcher dispatcher = CallbackDispatcher.handlerZero;
        // With no device-type feature set, the result is the empty string.
        assertEquals("", dispatcher.extract(context));
        // Features are added on top of each other, so the results give the priority: television
        // beats watch, which beats embedded.
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.embedded", true);
        assertEquals("embedded", dispatcher.extract(context));
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        assertEquals("watch", dispatcher.extract(context));
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.television", true);
        assertEquals("tv", dispatcher.extract(context));
    }

    @Test
    public void cursorStepsJoinBlobsAndAdvance() {
        // A null path gives an in-memory database.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL("create table blobs (data blob)");
        database.execSQL("insert into blobs values (x'010203')");
        database.execSQL("insert into blobs values (x'0405060708')");
        Cursor cursor = database.rawQuery("select data from blobs order by rowid", null);
        // Rows of 3 and 5 bytes are joined in row order into 8 bytes. A query with no rows gives
        // an empty array, not null.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, (byte[]) CallbackDispatcher.handlerZero.apply(cursor));
        assertArrayEquals(new byte[0], (byte[]) CallbackDispatcher.handlerZero.apply(
                database.rawQuery("select data from blobs where 0", null)));

        Cursor oneRow = database.rawQuery("select data from blobs limit 1", null);
        // Each call advances the cursor: the first moves onto the single row (true), and the
        // second moves past it (false).
        assertEquals(true, DispatchHandler.CURSOR_HAS_NEXT.apply(oneRow));
        assertEquals(false, DispatchHandler.CURSOR_HAS_NEXT.apply(oneRow));
        database.close();
    }

    @Test
    public void pooledStatementsAreReusedByCapacityAndBindTheirArguments() {
        // POOL is static and shared across tests, so it is emptied first.
        PooledStatement.POOL.clear();
        PooledStatement five = PooledStatement.obtain("select 1", 5);
        five.release();
        // The request for 2 arguments is served by the released statement of capacity 5. The same
        // object comes back with argCount reset to 2, and its entry leaves the pool.
        PooledStatement three = PooledStatement.obtain("select ? || ?", 2);
        assertSame(five, three);
        assertEquals(2, three.argCount);
        assertTrue(PooledStatement.POOL.isEmpty());

        SQLiteDatabase database = SQLiteDatabase.create(null);
        SQLiteStatement statement = database.compileStatement(three.getSql());
        three.bindString(1, "ab");
        three.bindLong(2, 7);
        // bind copies the stored arguments onto the wrapped statement, so "ab" || 7 evaluates to
        // "ab7".
        three.bind(new ProgramWrapper(statement));
        assertEquals("ab7", statement.simpleQueryForString());
        database.close();

        // Sixteen statements of capacities 1 to 16 are released, but the pool ends with ten
        // entries and a largest key of 10, so capacities 11 to 16 leave no entry.
        for (int capacity = 1; capacity <= 16; capacity++) {
            new PooledStatement(capacity).release();
        }
        assertEquals(10, PooledStatement.POOL.size());
        assertEquals(Integer.valueOf(10), PooledStatement.POOL.lastKey());
    }

    @Test
    public void mathAndCoroutineExceptionHandling() {
        // distance is 5 for the 3-4-5 triangle, and lerp gives 10 + 0.25 × (20 − 10) = 12.5.
        assertEquals(5f, AppUtils.distance(0, 0, 3, 4), 0f);
        assertEquals(12.5f, AppUtils.lerp(10, 20, 0.25f), 0f);

        List<Throwable> handled = new ArrayList<>();
        Throwable failure = new IllegalStateException("boom");
        // A handler in the context receives the exception itself, unwrapped.
        CoroutineExceptionHandler handler = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> {
            handled.add(e);
            return Unit.INSTANCE;
        });
        AppUtils.handleCoroutineException(handler, failure);
        assertEquals(List.of(failure), handled);

        // without a handler, or when it fails, the thread's uncaught-exception handler gets it
        List<Throwable> uncaught = new ArrayList<>();
        Thread thread = Thread.currentThread();
        // The thread's handler is swapped for a recording one and restored in finally, so later
        // tests keep the runner's handler.
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            AppUtils.handleCoroutineException(EmptyCoroutineContext.INSTANCE, failure);
            AppUtils.handleCoroutineException(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> {
                throw new UnsupportedOperationException("handler failed");
            }), failure);
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
        // The missing-handler case passes the original exception through unchanged.
        assertSame(failure, uncaught.get(0));
        // When the handler throws, a new exception arrives instead: its cause is the handler's
        // exception and the original is attached as suppressed.
        Throwable wrapped = uncaught.get(1);
        assertEquals("Exception while trying to handle coroutine exception", wrapped.getMessage());
        assertEquals("handler failed", wrapped.getCause().getMessage());
        assertSame(failure, wrapped.getSuppressed()[0]);
    }
}
