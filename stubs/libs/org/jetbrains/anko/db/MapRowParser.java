// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), not served by any registry here: only the members this app calls.
// Declared in Java so that parsers may take the row either as Map<String, Any?> or as Map<String, Any>.
package org.jetbrains.anko.db;

import java.util.Map;

/** Columns come as Long (INTEGER), Double (REAL), String (TEXT), byte[] (BLOB) or null, by column name. */
public interface MapRowParser<T> {
    T parseRow(Map<String, Object> columns);
}
