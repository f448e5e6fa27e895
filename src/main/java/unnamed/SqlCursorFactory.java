/*
 * Cursor factory that hands each compiled query to a sqflite command and then returns a plain
 * SQLiteCursor over that query; both kinds follow the same steps.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.tekartik.sqflite.SqlCommand;

public final class SqlCursorFactory implements SQLiteDatabase.CursorFactory {
    public final byte kind;
    /**
     * Held for the factory's lifetime and reused for every cursor it creates.
     */
    public final SqlCommand command;

    public SqlCursorFactory(SqlCommand sqlCommand, byte kind) {
        this.kind = kind;
        this.command = sqlCommand;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        // Binds the command's arguments to the query before the cursor is created.
        switch (this.kind) {
            case 0:
                this.command.a(query);
                // SQLiteCursor is built from the driver, edit table and query only; the database
                // argument is not passed on.
                return new SQLiteCursor(driver, editTable, query);
            default:
                this.command.a(query);
                return new SQLiteCursor(driver, editTable, query);
        }
    }
}
