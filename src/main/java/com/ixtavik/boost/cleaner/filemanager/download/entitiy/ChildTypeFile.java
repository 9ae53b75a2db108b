package com.ixtavik.boost.cleaner.filemanager.download.entitiy;

import java.io.File;

/**
 * One row of a group: a file, or an ad row when typeValue is not 0. type is the file's kind: 0
 * audio, 1 and 3 video, 2 image, 4 text, 5 office, 6 pdf, 7 archive, 8 apk, 9 unknown.
 */
public class ChildTypeFile {
    private File file;
    private boolean check;
    private int type;
    private int typeValue;
    private String fileName;
    private String lastTimeS;

    public ChildTypeFile(File file, int type, int typeValue, String lastTimeS) {
        this.file = file;
        this.type = type;
        this.typeValue = typeValue;
        this.fileName = file == null ? null : file.getName();
        this.lastTimeS = lastTimeS;
    }

    public File getFile() {
        return file;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getType() {
        return type;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLastTimeS() {
        return lastTimeS;
    }
}
