/*
 * Persists one Serializable object graph per file path using Java serialization, and restores it
 * as a plain Object that the caller must cast.
 */
package com.peldevo.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import timber.log.Timber;

/**
 * Saves a Serializable object to a file and reads it back.
 */
public class GlobalUtils {

    /**
     * Writes the object to the file at path, replacing what was there. A failure is logged and
     * the file may be left as it was.
     */
    public static void saveObject(String path, Serializable object) {
        // FileOutputStream truncates any old file when it opens; try-with-resources closes both
        // streams even when writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (Exception e) {
            Timber.e(e, "saveObject %s", path);
        }
    }

    /**
     * Reads the object saved at path; null when there is no file or it cannot be read.
     */
    public static Object restoreObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // Any exception, such as a missing file, a class whose serialized form no longer
            // matches, or broken data, is logged and gives null.
            return in.readObject();
        } catch (Exception e) {
            Timber.e(e, "restoreObject %s", path);
            return null;
        }
    }
}
