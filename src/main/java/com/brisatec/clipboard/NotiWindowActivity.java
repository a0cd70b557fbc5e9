/*
 * Shows saved clips in a dimmed, title-less window and copies the one tapped to the system
 * clipboard. onCreate opens the database, loadDbData fills mItems, and only then is the adapter
 * built on that same list, so the first layout already has the rows. A tap copies that row's
 * content, shows a toast and closes the window. The cancel button closes this window together with
 * the activities beneath it in its task, and onDestroy closes the helper.
 */
package com.brisatec.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NotiWindowActivity extends Activity {

    RecyclerView mRecyclerView;
    Button btnCancel;
    RecyclerViewAdapterNoti adapter;
    ArrayList<CustomView> mItems;

    //DB 관련 변수////////////////////////////////
    public SQLiteDatabase db;
    public Cursor cursor;
    public MySQLiteOpenHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Any exception from the orientation request is swallowed so the window still opens.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception stsExp) {

        }

        mItems = new ArrayList<>();

        // A fresh LayoutParams replaces the window's attributes with defaults plus dimming, and
        // dimAmount 0.6 sits between no dimming at 0 and full black at 1.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f; //어둡기 설정
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.activity_noti_window); //레이아웃
        mRecyclerView = findViewById(R.id.rcv_noti);
        btnCancel = findViewById(R.id.btn_noti_cancel);

        //DB Load //////////////////////////////
        helper = new MySQLiteOpenHelper(this, "clipboard.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException ecp) {
            ecp.printStackTrace();
        }
        loadDbData();
        ////////////////////////////////////////

        //RecyclerView 처리
        adapter = new RecyclerViewAdapterNoti(this, mItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        //RecyclerView 클릭 리스너
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getApplicationContext(),
                                mRecyclerView,
                                new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("sinwhod", "노티 아이템 클릭 = " + position);
                // MainActivity.isCopy is raised before the clip is set, so it is already true when
                // the clipboard content changes.
                MainActivity.isCopy = true;
                ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The position indexes mItems, the same list the adapter shows, so the copied text
                // matches the tapped row.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", mItems.get(position).getContent()));
                Log.i("sinwhod", "노티 복사 아이템 = " + mItems.get(position).getContent());
                Toast.makeText(getApplicationContext(), mItems.get(position).getContent() + "\n" + getString(R.string.copy), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onLongItemClick(View view, int position) {
                Log.i("sinwhod", "long click position = " + position);
            }
        }));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "Noti Cancel");
                finishAffinity(); //다른 Activity를 종료시킬 때 사용(FLAG_ACTIVITY_CLEAR_TASK... 모든 액티비티들이 종료됨)
                overridePendingTransition(R.anim.anim_noti_close, R.anim.anim_noti_close);
            }
        });
    }

    //db에 있는 자료들 뽑아오는 함수
    public void loadDbData() {
        // Clearing first makes a repeat call replace the list instead of appending to it.
        mItems.clear();

        cursor = db.rawQuery("SELECT content, date, _id FROM clipboard", null);
        // Walks the rows from last to first, so rows returned as _id 1, 2, 3 end up in mItems as
        // 3, 2, 1. On an empty table moveToLast returns false, the first getString throws, and the
        // catch leaves mItems empty.
        cursor.moveToLast();
        try {
            do {
                String content = cursor.getString(0);
                String date = cursor.getString(1);
                int id = cursor.getInt(2);
                mItems.add(new CustomView(content, date, id));

            } while(cursor.moveToPrevious());
        } catch (Exception e) {
            Log.i("sinwhod", "exception1 = " + e);
        }
        // Closed after the loop because every value has already been copied into CustomView
        // objects.
        cursor.close();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("sinwhod", "NotiWindow back");
        // Called after super.onBackPressed has begun finishing, so the close animation replaces
        // the default exit transition.
        overridePendingTransition(R.anim.anim_noti_close, R.anim.anim_noti_close);
        finish();
    }

    //액티비티 파괴될 때
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("sinwhod", "noti onDestroy");
        // Closes the database that this activity's helper opened in onCreate.
        helper.close();
    }
}
