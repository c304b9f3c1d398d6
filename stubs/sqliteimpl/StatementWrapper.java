// Stand-in for a library's wrapper around an Android SQLite statement (not available here): only the members this app uses.
package sqliteimpl;

import android.database.sqlite.SQLiteStatement;

public class StatementWrapper extends ProgramWrapper {
    public StatementWrapper(SQLiteStatement statement) {
        super(statement);
    }
}
