package com.ralravik.richtext.media;

import com.ralravik.richtext.utils.io.FilenameUtils;

import java.io.File;

public class MediaUtils {

    /**
     * Returns a file in targetFolder that does not exist yet, with the extension of originalFile.
     * Its name is a number, preceded by the base name of originalFile and "_" when keepOriginalName
     * is set. The file itself is not created.
     */
    public static File createUniqueFile(File targetFolder, String originalFile, boolean keepOriginalName) {
        String extension = FilenameUtils.getExtension(originalFile);
        String suffix = extension.isEmpty() ? "" : "." + extension;
        String prefix = keepOriginalName ? FilenameUtils.getBaseName(originalFile) + "_" : "";
        long number = System.currentTimeMillis();
        File file;
        do {
            file = new File(targetFolder, prefix + number++ + suffix);
        } while (file.exists());
        return file;
    }
}
