// Stand-in for a library's database access object (not available here): only the members this app uses.
package db;

import android.database.sqlite.SQLiteDatabase;

import sqliteimpl.StatementWrapper;

public class SqlHelper {
    private final SQLiteDatabase database;

    public SqlHelper(SQLiteDatabase database) {
        this.database = database;
    }

    public void checkAccess() {
        if (!database.isOpen()) {
            throw new IllegalStateException("The database is closed.");
        }
    }

    public StatementWrapper compileStatement(String sql) {
        return new StatementWrapper(database.compileStatement(sql));
    }
}
