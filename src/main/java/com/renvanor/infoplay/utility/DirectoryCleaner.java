/*
 * clean recurses depth first, emptying each sub-directory before deleting it, because File.delete
 * removes only empty directories.
 */
package com.renvanor.infoplay.utility;

import java.io.File;

/**
 * Deletes everything inside a directory, sub-directories included, and leaves the directory.
 */
public class DirectoryCleaner {

    private final File directory;

    public DirectoryCleaner(File directory) {
        this.directory = directory;
    }

    public void clean() {
        clean(directory);
    }

    private static void clean(File dir) {
        File[] children = dir.listFiles();
        // Null when dir is not a directory or can't be read; nothing is deleted then.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clean(child);
            }
            // The result is ignored, so a file that won't delete stays and the loop goes on.
            child.delete();
        }
    }
}
