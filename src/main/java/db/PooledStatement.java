/*
 * Holds the SQL text and positional bind values for one statement, and reuses these holders
 * through a static pool keyed by capacity. Callers obtain a holder sized for at least argCount
 * arguments and set values with the bind methods. Code that calls bind with a ProgramWrapper then
 * copies those values onto the real program, and release puts the holder back. The pool is shared
 * across threads and every pool access locks on POOL.
 */
package db;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledStatement implements sqlite.SqlQuery, sqlite.SqlProgram {
    /**
     * Keyed by capacity so that ceilingEntry can find a fit; it holds one entry per capacity, so
     * releasing a second holder of the same capacity replaces the first in the pool.
     */
    public static final TreeMap<Integer, PooledStatement> POOL = new TreeMap<Integer, PooledStatement>();

    public final int capacity;
    public volatile String sql;
    public final int[] bindTypes;

    public final long[] longArgs;
    public final String[] stringArgs;
    public final double[] doubleArgs;
    public final byte[][] blobArgs;
    public int argCount;

    public PooledStatement(int capacity) {
        this.capacity = capacity;
        // Each array has capacity+1 slots because bind indexes start at 1, as SQLite parameters
        // do, and slot 0 is never used.
        bindTypes = new int[capacity + 1];
        longArgs = new long[capacity + 1];
        doubleArgs = new double[capacity + 1];
        stringArgs = new String[capacity + 1];
        blobArgs = new byte[capacity + 1][];
    }

    public static PooledStatement obtain(String sql, int argCount) {
        synchronized (POOL) {
            // ceilingEntry picks the smallest pooled capacity that is at least argCount: with
            // holders of capacity 2 and 8 in the pool, a request for 3 takes the 8.
            Map.Entry<Integer, PooledStatement> entry = POOL.ceilingEntry(argCount);
            if (entry != null) {
                POOL.remove(entry.getKey());
                PooledStatement stmt = entry.getValue();
                stmt.sql = sql;
                stmt.argCount = argCount;
                return stmt;
            }
        }
        // When nothing in the pool fits, a new holder of exactly argCount capacity is made outside
        // the lock.
        PooledStatement stmt = new PooledStatement(argCount);
        stmt.sql = sql;
        stmt.argCount = argCount;
        return stmt;
    }

    @Override public void bind(sqlite.SqlProgram binder) {
        // Code 0, the array default, matches no case, so that index is left unbound; codes left
        // from an earlier use of a pooled holder stay set after obtain. binder must be a
        // sqliteimpl.ProgramWrapper, or the cast throws.
        for (int i = 1; i <= argCount; i++) {
            switch (bindTypes[i]) {
                case 1: ((sqliteimpl.ProgramWrapper) binder).program.bindNull(i); break;
                case 2: ((sqliteimpl.ProgramWrapper) binder).program.bindLong(i, longArgs[i]); break;
                case 3: ((sqliteimpl.ProgramWrapper) binder).program.bindDouble(i, doubleArgs[i]); break;
                case 4: ((sqliteimpl.ProgramWrapper) binder).program.bindString(i, stringArgs[i]); break;
                case 5: ((sqliteimpl.ProgramWrapper) binder).program.bindBlob(i, blobArgs[i]); break;
            }
        }
    }

    @Override public String getSql() { return sql; }

    public void bindLong(int index, long value) { bindTypes[index] = 2; longArgs[index] = value; }
    public void bindNull(int index) { bindTypes[index] = 1; }
    public void bindString(int index, String value) { bindTypes[index] = 4; stringArgs[index] = value; }

    // Returns this statement to the pool, trimming the pool when it grows too large.
    public void release() {
        synchronized (POOL) {
            POOL.put(capacity, this);
            // Once more than 15 holders are pooled, the largest capacities are removed until 10
            // remain: at 16 holders, excess is 6, so the six biggest are dropped.
            if (POOL.size() > 15) {
                int excess = POOL.size() - 10;
                Iterator<Integer> it = POOL.descendingKeySet().iterator();
                while (excess-- > 0) {
                    it.next();
                    it.remove();
                }
            }
        }
    }

    /**
     * close leaves the holder out of the pool; only release returns it.
     */
    @Override public void close() {}
}
