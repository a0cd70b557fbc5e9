/*
 * Holds the app's shared toolbar, request, result and storage constants, plus one mutable static
 * refresh flag.
 */
package com.brisatec.clipboard;

public class Define {

    /**
     * Starts at 0; Contents sets it to 1 after saving an entry.
     */
    static int addRefreshData;


    //TOOLBAR MODE FINAL
    public static final int TOOLBAR_NORMAL = 20;
    /**
     * MainActivity.toolbarMode while delete mode is on.
     */
    public static final int TOOLBAR_DELETE = 21;

    //ACTIVITY FLAG
    public final static int VIEW_MEMO = 1;
    /**
     * Sent as the addMemoFlag extra to open Contents on a new entry.
     */
    public final static int ADD_MEMO = 2;
    public final static int ADD_MEMO_CHANGED = 6;
    public final static int SETTING = 10;

    //DB
    public static final String DBNAME = "clipboard";

    // 권한 요청
    static final int PERMISSION_REQUEST_CODE = 99;
    static final int PERMISSION_OVERLAY_CODE = 106;
    static final int POST_NOTI_PERMISSION_REQUEST_CODE = 112;
    static final int BACKUP_CHANGED = 150;
    static final String SPF_NAME = "brisatec_clipboard";
    static final String BACKUP_DIR = "brisatecClipboard";

    public static final String SHAREDPRE = "first_exec";
}
