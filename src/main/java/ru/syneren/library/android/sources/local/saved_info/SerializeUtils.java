/*
 * Converts a Serializable object graph to Base64 text with Java serialization and back;
 * deserialize expects text made by serialize and returns an Object the caller must cast.
 */
package ru.syneren.library.android.sources.local.saved_info;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeUtils {

    public static String serialize(Serializable loadable) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream so = new ObjectOutputStream(bo);
        so.writeObject(loadable);
        // close flushes the object stream's buffered data, so the bytes read next are complete.
        so.close();

        return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
    }

    public static Object deserialize(String base64EncodedObject) throws IOException, ClassNotFoundException {
        // Line breaks from Base64.DEFAULT encoding are accepted here; malformed text throws
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(base64EncodedObject, Base64.DEFAULT);

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        Object readObject = in.readObject();
        in.close();
        return readObject;
    }
}
