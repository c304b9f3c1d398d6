/*
 * Lends out one cached compiled statement, built the first time from the SQL that a subclass
 * returns from buildSql. acquire gives the cached statement to the caller that switches inUse from
 * false to true, and any caller that finds it taken gets a newly compiled statement. release
 * clears inUse only when it gets the cached statement back, so each acquire of that statement
 * needs exactly one release before another caller can reuse it.
 */
package db;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StatementHolder {
    public volatile sqliteimpl.StatementWrapper statement;
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    public final SqlHelper database;

    public StatementHolder(SqlHelper database) {
        this.database = database;
    }

    public abstract String buildSql();

    public sqliteimpl.StatementWrapper acquire() {
        database.checkAccess();
        if (inUse.compareAndSet(false, true)) {
            if (statement == null) {
                String sql = buildSql();
                statement = database.compileStatement(sql);
            }
            return statement;
        }
        String sql = buildSql();
        return database.compileStatement(sql);
    }

    public void release(sqliteimpl.StatementWrapper stmt) {
        if (stmt == statement) {
            inUse.set(false);
        }
    }
}
