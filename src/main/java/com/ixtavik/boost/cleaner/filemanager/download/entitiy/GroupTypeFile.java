package com.ixtavik.boost.cleaner.filemanager.download.entitiy;

import java.util.Vector;

/**
 * A group of rows under one title: 0 today, 1 last seven days, 2 earlier, 3 a group left with one
 * entry (the titles of R.array.down_group_titles).
 */
public class GroupTypeFile {
    private int title;
    private final Vector<ChildTypeFile> childTypeFiles = new Vector<>();

    public GroupTypeFile(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public Vector<ChildTypeFile> getChildTypeFiles() {
        return childTypeFiles;
    }
}
