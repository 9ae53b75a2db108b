/*
 * Walks a folder tree, sorts every file found by modification time, newest first, and splits them
 * into up to three date groups measured from local midnight. Each file becomes a ChildTypeFile
 * carrying its kind, looked up in KINDS by extension, and its time formatted as text. Only groups
 * that got a file are returned, in order today, last week, earlier, and each gets one ad row
 * appended after its files.
 */
package com.ixtavik.boost.cleaner.filemanager.download.utils;

import com.ixtavik.boost.cleaner.filemanager.download.entitiy.ChildTypeFile;
import com.ixtavik.boost.cleaner.filemanager.download.entitiy.GroupTypeFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Collects the files under a folder, newest first, in groups by date: 0 today, 1 the six days
 * before, 2 earlier. Each group ends with one ad row.
 */
public class GetAllFileUtils {
    /**
     * The extensions of kinds 0 to 8; any other file is kind 9, unknown.
     */
    private static final String[][] KINDS = {
            {"mp3", "wav", "aac", "m4a", "ogg", "flac", "amr", "wma"},
            {"mp4", "mkv", "avi", "mov", "wmv", "flv", "webm"},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"3gp", "3gpp", "rm", "rmvb", "ts"},
            {"txt", "log", "csv", "xml", "json", "html"},
            {"doc", "docx", "xls", "xlsx", "ppt", "pptx"},
            {"pdf"},
            {"zip", "rar", "7z", "tar", "gz"},
            {"apk"},
    };

    public static String getExtension(String name) {
        // Everything after the last dot, in lowercase; a name with no dot yields the whole name,
        // so "README" gives "readme" and ends up kind 9.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * Returns the index of the first KINDS row that holds the extension, for example "Song.MP3"
     * gives "mp3" and so 0, and 9 when no row has it.
     */
    public static int getType(String name) {
        String extension = getExtension(name);
        for (int i = 0; i < KINDS.length; i++) {
            if (Arrays.asList(KINDS[i]).contains(extension)) {
                return i;
            }
        }
        return 9;
    }

    public Vector<GroupTypeFile> getGroupVector(File folder) {
        List<File> files = new ArrayList<>();
        addFiles(folder, files);
        // Sorting the whole list before grouping keeps every group in newest-first order too.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        Calendar calendar = Calendar.getInstance();
        // Clearing the time of day leaves today as local midnight at the start of the current day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        // Six days back from that midnight: if today starts on the 10th, lastWeek is midnight of
        // the 4th, so a file from noon on the 4th goes to group 1 and one from the 3rd to group 2.
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        long lastWeek = calendar.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        GroupTypeFile[] groups = new GroupTypeFile[3];
        for (File file : files) {
            long time = file.lastModified();
            // A time later than now still counts as today, since only the lower bound is checked.
            int title = time >= today ? 0 : time >= lastWeek ? 1 : 2;
            // Groups are made lazily, so a range with no files produces no group and no ad row.
            if (groups[title] == null) {
                groups[title] = new GroupTypeFile(title);
            }
            groups[title].getChildTypeFiles().add(new ChildTypeFile(file, getType(file.getName()), 0, format.format(new Date(time))));
        }
        Vector<GroupTypeFile> groupVector = new Vector<>();
        for (GroupTypeFile group : groups) {
            if (group != null) {
                // The ad row has no file, kind 9 and typeValue 1, which marks it as not a file.
                group.getChildTypeFiles().add(new ChildTypeFile(null, 9, 1, null));
                groupVector.add(group);
            }
        }
        return groupVector;
    }

    /**
     * Depth first: files of a subfolder are added where that subfolder appears, but the later sort
     * reorders everything anyway.
     */
    private void addFiles(File folder, List<File> files) {
        File[] children = folder.listFiles();
        // listFiles returns null when the path is not a readable folder; such a branch is skipped
        // and adds nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
