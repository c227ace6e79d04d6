package app.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

/**
 * Moves a database file that cannot be opened with the password (one written before encryption)
 * into an encrypted file of the same name, so that DatabaseHelper can open it afterwards.
 */
public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the plain file without a password, exports every table into a new encrypted file and
     * puts that file in the old one's place. Does nothing when the file does not exist.
     */
    public void migrate(Context context, String name, String password) {
        File plain = context.getDatabasePath(name);
        if (!plain.exists()) {
            return;
        }
        File encrypted = new File(plain.getParentFile(), name + ".encrypted");
        encrypted.delete();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(plain.getPath(), "", null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL("ATTACH DATABASE ? AS encrypted KEY ?", new Object[]{encrypted.getPath(), password});
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.execSQL("DETACH DATABASE encrypted");
            int version = db.getVersion();
            db.close();
            SQLiteDatabase copy = SQLiteDatabase.openDatabase(encrypted.getPath(), password, null, SQLiteDatabase.OPEN_READWRITE);
            copy.setVersion(version);
            copy.close();
        } finally {
            if (db.isOpen()) {
                db.close();
            }
        }
        plain.delete();
        encrypted.renameTo(plain);
    }
}
