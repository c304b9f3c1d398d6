/*
 * Creates and opens the SQLite file despertador.db at schema version 1, which holds one
 * despertador table. Every column except the autoincrement integer id is varchar, so the hour and
 * all flags are stored as text. onCreate runs only when the database does not exist yet.
 */
package app.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {


    public AlarmDatabaseHelper(Context context) {
        super(context, "despertador.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table despertador " +
                "(id integer primary key autoincrement, marcador varchar(200), hora varchar(50), segunda varchar(50), terca varchar(50), quarta varchar(50)," +
                "quinta varchar(50), sexta varchar(50), sabado varchar(50), domingo varchar(50), vibrar varchar(50), is_active varchar(50))");

    }

    /**
     * This is empty, so raising the version above 1 keeps the existing table and its rows
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
