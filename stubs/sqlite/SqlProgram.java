// Stand-in for a library's compiled-SQL interface (not available here): only the members this app uses.
package sqlite;

public interface SqlProgram {
    void close();
}
