package com.ixtavik.boost.cleaner.filemanager.download.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds the intent that opens a file in a viewer, by the file's kind.
 */
public class GetIntent {
    /**
     * The MIME types of kinds 0 to 8 (office, kind 5, is set by its extension).
     */
    private static final String[] MIME_TYPES = {"audio/*", "video/*", "image/*", "video/*", "text/plain",
            "application/msword", "application/pdf", "application/zip", "application/vnd.android.package-archive"};

    /**
     * Returns null for a file of unknown kind.
     */
    public static Intent openFile(String path) {
        int type = GetAllFileUtils.getType(path);
        if (type == 9) {
            return null;
        }
        String mimeType = MIME_TYPES[type];
        String extension = GetAllFileUtils.getExtension(path);
        if (extension.startsWith("xls")) {
            mimeType = "application/vnd.ms-excel";
        } else if (extension.startsWith("ppt")) {
            mimeType = "application/vnd.ms-powerpoint";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        return intent;
    }
}
