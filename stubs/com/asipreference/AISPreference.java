/*
 * Stand-in for the app maker's preference library, which can't be had here: objects are stored
 * in SharedPreferences by Java serialization (Base64), and the stored object is kept in memory so
 * that every caller works on the same instance.
 */
package com.asipreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AISPreference {
    private static AISPreference instance;

    private final Context appContext;
    private final SharedPreferences preferences;
    private final Map<String, Object> kept = new HashMap<String, Object>();

    private AISPreference(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences("AISPreference", Context.MODE_PRIVATE);
    }

    /** One instance for the application; a new Application gets a new one. */
    public static synchronized AISPreference getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new AISPreference(appContext);
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        kept.put(key, value);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            preferences.edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                    .commit();
        } catch (IOException e) {
            throw new IllegalArgumentException("Can't store " + key, e);
        }
    }

    public synchronized Object get(String key, Class<?> type) {
        if (kept.containsKey(key)) {
            return kept.get(key);
        }
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object value = type.cast(in.readObject());
            in.close();
            kept.put(key, value);
            return value;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Can't read " + key, e);
        }
    }
}
