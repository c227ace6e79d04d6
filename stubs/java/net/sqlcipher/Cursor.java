// Stand-in for SQLCipher's net.sqlcipher.Cursor: the android Cursor that its queries return.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
