/*
 * Accepts only regular files whose name ends with the given extension, as a FileFilter for calls
 * such as File.listFiles; an empty extension accepts every file.
 */
package com.platform.gui.common.util.cwe;

import java.io.File;
import java.io.FileFilter;

public class FileSelector implements FileFilter {

    private String extension = "";

    public FileSelector(String extension) {
        this.extension = extension;
    }

    public boolean accept(File pathname) {
        if (pathname.isFile() && pathname.getName().endsWith(extension))
        {
            return true;
        } else {
            return false;
        }
    }

}
