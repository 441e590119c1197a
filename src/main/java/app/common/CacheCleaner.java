/*
 * Clears both cache folders depth first, deleting each file and then each folder once it is empty.
 */
package app.common;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folders (internal and external), keeping the folders themselves.
 */
public class CacheCleaner {

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A folder is emptied before its own delete, since File.delete fails on a folder that
            // still has entries.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
