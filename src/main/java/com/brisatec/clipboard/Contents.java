/*
 * Edits and saves one clipboard entry in the clipboard table of clipboard.db. onCreate fills the
 * editor, either empty or from the intent's contents extra, then opens a writable database and
 * records the current time. The paste button appends the system clipboard's text, and a tap that
 * no view handles focuses the editor and raises the keyboard. Text is written only in
 * onBackPressed, which inserts a new row or updates the row with the given _id, sets
 * Define.addRefreshData and then finishes. MainActivity.isCopyContents is set in onResume and
 * cleared in onStop.
 */
package com.brisatec.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.StringTokenizer;

/**
 * Editor screen for one clipboard entry: memoFlag ADD_MEMO starts a blank new entry, anything else
 * edits the row whose _id came in the intent; the text is saved when leaving through back.
 */
public class Contents extends AppCompatActivity {
    EditText edtMemoBody;
    RelativeLayout llLayout;
    TextView txvMemoBody;
    Toolbar toolbar;
    ImageButton imgbtnBack;
    Button btnPaste;
    Button btnHome;
    /**
     * Read from the addMemoFlag extra in onCreate and compared with Define.ADD_MEMO again on back,
     * to choose between inserting and updating.
     */
    int memoFlag = 0;
    String dateTime = "";
    /**
     * _id of the row being edited; set only on the edit path, and 0 if the intent has no _id
     * extra.
     */
    int viewModeID;

    MySQLiteOpenHelper helper;
    SQLiteDatabase db;
    Cursor cursor;

    String dbData;

    /**
     * Tap detection state for onTouchEvent: isClick turns true on a press and false after 10
     * moves, and moveCount counts those moves.
     */
    boolean isClick = false;
    int moveCount = 0;



    @Override
    protected void onResume() {
        super.onResume();
        Log.i("sinwhod", "contents onResume()");
        // Paired with the reset in onStop, so the flag is true while this screen is started.
        MainActivity.isCopyContents = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents);

        Log.i("sinwhod", "onCreate");
        Log.i("sinwhod", "addfresh = "+Define.addRefreshData);
        edtMemoBody = findViewById(R.id.edt_content);
        toolbar = findViewById(R.id.toolbar_content);
        imgbtnBack = findViewById(R.id.imgbtn_home);
        btnPaste = findViewById(R.id.btn_paste);

        Intent myIntent = getIntent();
        memoFlag = myIntent.getIntExtra("addMemoFlag", 0);

        Log.i("sinwhod", "getIntExtra = "+memoFlag);
        // Any value other than ADD_MEMO, including the default 0 when the extra is missing, goes
        // down the edit path.
        if(memoFlag == Define.ADD_MEMO){
            edtMemoBody.setText("");
            edtMemoBody.requestFocus();
        }else{
            viewModeID= myIntent.getIntExtra("_id", 0); // db _id
            String contents = myIntent.getStringExtra("contents");
            edtMemoBody.setText(contents);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Database version 1; the helper is closed again in onDestroy.
        helper = new MySQLiteOpenHelper(this, "clipboard.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // Taken once here, so a new entry is dated when the screen opened, not when it is saved.
        dateTime = Util.getTime(this);

        edtMemoBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.i("sinwhod", "focus = "+b);
            }
        });

        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Contents.this.onBackPressed();
            }
        });

        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("sinwhod", "clipboard brisatec");
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                    // No primary clip shows the same toast as an empty clip below.
                    if (clipboardManager.hasPrimaryClip()) {
                        Log.i("sinwhod", "clipboard brisatec1");
                        ClipData clipData = clipboardManager.getPrimaryClip();

                        // A clip can be reported present yet hold no items or no text, such as a
                        // URI; these cases show the same empty-clipboard message.
                        if (clipData == null || clipData.getItemCount() <= 0 || clipData.getItemAt(0).getText() == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only the first item is used.
                        String copyData = clipData.getItemAt(0).getText().toString();
                        // A newline is always prepended, so pasting "abc" into an empty editor
                        // gives "\nabc" and each paste starts on its own line.
                        edtMemoBody.append("\n"+copyData);

                        Log.i("sinwhod", "clipboard  = "+copyData);
                    }else{
                        Log.i("sinwhod", "clipboard brisatec3");
                        Toast.makeText(getApplicationContext(), getString(R.string.empty_clipboard), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while reading the clipboard is logged and otherwise ignored.
                    Log.i("sinwhod", "e = "+e);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no view consumed, and returning true consumes
        // every one of them.
        switch(event.getAction()) {
            // 손가락을 눌렀을 때
            case MotionEvent.ACTION_DOWN: {
                isClick = true;
                break;
            }

            case MotionEvent.ACTION_MOVE:{
                moveCount++;
                // Ten ACTION_MOVE events end the tap: a drag of 12 moves clears isClick at the
                // tenth, so ACTION_UP does nothing, and the 2 extra moves carry into the next
                // gesture's count, since ACTION_DOWN does not reset it.
                if(moveCount >= 10) {
                    isClick = false;
                    moveCount = 0;
                }
                break;
            }

            // 손가락을 떼었을 때
            case MotionEvent.ACTION_UP: {

                // 클릭 이벤트 발생
                if(isClick) {
                    moveCount = 0;
                   edtMemoBody.requestFocus();
                   // Puts the cursor after the last character before forcing the soft keyboard
                   // open.
                   edtMemoBody.setSelection(edtMemoBody.getText().length());

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            }
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "contents onStop()");
        MainActivity.isCopyContents = false;
    }

    @Override
    public void onBackPressed() {
        // The save and the result come first; super.onBackPressed() then finishes the screen, so
        // the result reaches the caller.
        // Empty text saves nothing, so a new blank entry is dropped and an edited entry cleared to
        // nothing keeps its old text.
        if(TextUtils.isEmpty(edtMemoBody.getText().toString())) {
            Log.i("sinwhod", "isEmpty = true");
            super.onBackPressed();
            return;
        }

        // TextUtils.isEmpty is false for text of only spaces or newlines, so such text still
        // reaches the save below.
        Log.i("sinwhod", "공백만 입력됐는지 = "+edtMemoBody.getText().toString().replace(" ", "").equals(""));


        String c = edtMemoBody.getText().toString();
        StringTokenizer firstLine= new StringTokenizer(c,"\n");

        int iCount = 0;
        String rowTitle = "";
        while (firstLine.hasMoreTokens()) {
            String token = firstLine.nextToken();
            if(iCount == 0)
                rowTitle = token;
            iCount++;
        }

        // 새 메모 작성인 경우
        if(memoFlag == Define.ADD_MEMO){
            String memo = edtMemoBody.getText().toString();

            ContentValues values = new ContentValues() ;
            // Only the content and date columns are given.
            values.put("content", memo);
            values.put("date",dateTime);

            db.insert("clipboard",  null ,values);

            Intent myIntent = new Intent();
            // RESULT_OK with result ADD_MEMO_CHANGED tells the caller a row was added; the edit
            // path sets no result, so its caller sees RESULT_CANCELED.
            myIntent.putExtra("result", Define.ADD_MEMO_CHANGED);
            setResult(RESULT_OK, myIntent);

        // 기존 메모를 클릭해서 들어온 경우
        }else {

            String memo = edtMemoBody.getText().toString();

            ContentValues values = new ContentValues() ;
            // Only content changes, so an edited entry keeps its stored date.
            values.put("content", memo);
            String where ="_id = '"+ viewModeID+"'";
            db.update("clipboard",values,where,null);
        }

        // Set only after a write, not on the empty-text exit above; being static, it stays 1 for
        // other screens until they reset it.
        Define.addRefreshData = 1;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database that onCreate opened through this helper.
        helper.close();
    }
}
