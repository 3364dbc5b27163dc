/*
 * Persists an object by Java serialization. saveObject writes it through ObjectOutputStream into a
 * byte array, Base64-encodes it without line breaks and stores the text in the private
 * "save_object" preferences; readObject reverses these steps with the same NO_WRAP flag. Failures
 * are logged and dropped, so saveObject leaves any earlier value in place and readObject returns
 * null.
 */
package com.qualevel.gsfaceview.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object under a key, as Base64 text in its own SharedPreferences file.
 */
public class SaveObjectUtils {

    private static final String NAME = "save_object";

    public static void saveObject(Context context, String key, Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The bytes are taken only after the try-with-resources has closed the stream, which
        // flushes its buffered data into the array.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /**
     * @return the object saved under key, or null when there is none
     */
    public static Object readObject(Context context, String key) {
        String text = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
