package com.brisatec.clipboard;

/**
 * One stored clipboard entry as the lists show it: its text, its date, its _id in the clipboard
 * table and, in delete mode, whether its row is ticked.
 */
public class CustomView {

    private String content;
    private String date;
    private int dbId;
    private boolean checked = false;

    public CustomView(String content, String date, int dbId) {
        this.content = content;
        this.date = date;
        this.dbId = dbId;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getDbId() {
        return dbId;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
