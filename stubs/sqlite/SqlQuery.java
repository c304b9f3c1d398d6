// Stand-in for a library's SQL query interface (not available here): only the members this app uses.
package sqlite;

public interface SqlQuery {
    String getSql();

    void bind(SqlProgram program);
}
