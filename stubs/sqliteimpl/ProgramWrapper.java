// Stand-in for a library's wrapper around an Android SQLite program (not available here): only the members this app uses.
package sqliteimpl;

import android.database.sqlite.SQLiteProgram;

import sqlite.SqlProgram;

public class ProgramWrapper implements SqlProgram {
    public final SQLiteProgram program;

    public ProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void close() {
        program.close();
    }
}
