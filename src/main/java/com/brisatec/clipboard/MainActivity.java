/*
 * Keeps a list of text entries in the SQLite table "clipboard" and shows it newest first, with
 * controls to paste the current clip, add, search and bulk-delete entries. It also starts a
 * foreground clipboard service, loads a banner ad and runs the consent flow. Every write goes
 * straight to db, and loadDbData then rebuilds mDataset from the table. mDataset is the one list
 * instance shared with the adapter and the drag callback, so it is only ever changed in place. The
 * static toolbarMode picks normal or delete mode and must be set before invalidateOptionsMenu,
 * because onCreateOptionsMenu reads it.
 */
package com.brisatec.clipboard;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.brisatec.clipboard.helper.OnStartDragListener;
import com.brisatec.clipboard.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Implements OnStartDragListener so a view holder handed to onStartDrag is passed on to
 * mItemTouchHelper to begin a drag.
 */
public class MainActivity extends AppCompatActivity implements OnStartDragListener {

    RecyclerView mRecyclerView;
    RecyclerListAdapter adapter;
    /**
     * The same instance is given to the adapter and to SimpleItemTouchHelperCallback, so it is
     * cleared and refilled rather than reassigned, and the adapter is notified after each change.
     */
    ArrayList<CustomView> mDataset;
    ItemTouchHelper mItemTouchHelper;
    ClipboardManager clipboard;
    Toolbar toolbar;
    TextView txvToolbar;
    FloatingActionButton fabAdd;
    ImageButton ibtnSetting;
    ImageButton ibtnDelete;
    ImageButton ibtnPaste;
    CheckBox cbDmodeDelete;
    ImageButton ibtnDmodeDelete;
    ImageButton ibtnDmodeCancel;
    ImageView imgvEmptyNote;
    Vibrator vibrator;
    /**
     * Holds a copy of the last rows loaded by loadDbData; the search filter reads from it so
     * mDataset can be narrowed and later restored.
     */
    ArrayList<CustomView> searchData;
    static boolean isCopy;
    static boolean isCopyContents;
    static boolean isItemMoveStart;
    boolean isCheckp = false;
    public static int animationPosition;
    static int mode;
    /**
     * Static, so the mode is shared by every instance of this activity; onCreateOptionsMenu and
     * onBackPressed both branch on it.
     */
    public static int toolbarMode = Define.TOOLBAR_NORMAL;
    public Cursor cursor;
    public SQLiteDatabase db;
    public MySQLiteOpenHelper helper;
    public static boolean isCompleteAnimation;
    public static boolean isCompleteCancelAnimation;
    public static boolean isFocus;
    static boolean isMoveAndDrag;
    static boolean isMoveFocus;
    public static int modifyPosition;
    static boolean doAnimation = true;
    static boolean mainAnimation = true;
    public static boolean isRightMove;
    static boolean isBackButtonPressed;
    /**
     * One-shot flag set by the edit dialog listener: the next loadDbData skips
     * notifyDataSetChanged and then resets it to false.
     */
    boolean isDelete = false;
    /**
     * Assigned at the start of requestGDPR, before requestAgainGDPR reads its consent status.
     */
    private ConsentInformation consentInformation; // GDPR
    private AdView mAdView; // banner ad view
    // 보여지는 로컬 브로드 캐스트 리시버
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String cbData = intent.getStringExtra("data");
            Log.i("clipd","local broadcast receiver");
            Toast.makeText(getApplicationContext(),getString(R.string.copyed), Toast.LENGTH_SHORT).show();
            insertDbData(cbData,Util.getTime(context));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("clipd","main onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The intro screen is pushed on top of this activity each time onCreate runs, while setup
        // below continues underneath it.
        Intent intent = new Intent(this,IntroActivity.class);
        startActivity(intent);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // 광고 관련 id 부여 및 광고 세팅
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        toolbar = findViewById(R.id.toolbar);
        ibtnSetting = findViewById(R.id.imgbtn_setting);
        ibtnDelete = findViewById(R.id.imgbtn_delete);
        txvToolbar = findViewById(R.id.txv_toolbar);
        cbDmodeDelete = findViewById(R.id.cb_dmode_delete);
        ibtnDmodeDelete = findViewById(R.id.imgbtn_dmode_delete);
        ibtnDmodeCancel = findViewById(R.id.imgbtn_dmode_cancel);
        ibtnPaste = findViewById(R.id.imgbtn_paste);
        imgvEmptyNote = findViewById(R.id.imgv_empty_note);
        fabAdd = findViewById(R.id.fab_add);
        mRecyclerView = findViewById(R.id.rcv_main);

        // 1.리니어 레이아웃을 리싸이클러뷰의 매니저로 세팅
        mRecyclerView.setHasFixedSize(true);
        // The layout manager, adapter and touch helper are all set up before any data is loaded;
        // mDataset starts empty and is first filled in onResume.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // 2.데이터를 세팅
        mDataset = new ArrayList<>();
        searchData = new ArrayList<>();

        // 3.어댑터를 세팅
        adapter = new RecyclerListAdapter(this,this,mDataset);
        mRecyclerView.setAdapter(adapter);

        // 4. item touch helper를 리사이클러뷰에 세팅
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this,adapter,mDataset);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // 클립보드 매니저 설정
        clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

        // 앱이최초 실행시 GDPR이 뜨도록(광고 관련)
        requestGDPR();

        // 툴바 세팅
        setSupportActionBar(toolbar);
        //툴바 타이틀 제거
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // 다른 앱 위에 그리기 권한 확인
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // The overlay permission is only checked and requested on API 29 and above; on older
            // versions this step is skipped.
            if(!Settings.canDrawOverlays(getApplicationContext())){
                permissionOverlay(); // 다른 앱 위에 그리기 권한 받기
            }
        }
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        // The service starts on every onCreate, whatever the overlay permission result.
        Intent serviceIntent = new Intent(this, ClipBoardService.class);
        startForegroundService(serviceIntent);


        // 데이터베이스 생성
        helper = new MySQLiteOpenHelper(this,"clipboard.db",null,1);

        // db has to be open before firstExec, which may insert the manual entry. If opening
        // throws, the trace is printed and db stays null.
        try{
            db = helper.getWritableDatabase();
        }catch (SQLiteException e){
            e.printStackTrace();
        }

        // Runs after the preferences file and db are ready, so the default settings and the manual
        // row exist before the first loadDbData in onResume.
        firstExec(); // 앱 최초 실행 메소드 수행

        // 붙여넣기 버튼 클릭
        ibtnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // Only the first item of the primary clip is read. The whole text, line breaks
                    // included, is stored as a single row.
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    if(clipboard.hasPrimaryClip()){
                        Log.i("clipd","clipboard check1");
                        ClipData clip = clipboard.getPrimaryClip();
                        if(clip==null){
                            Toast.makeText(getApplicationContext(),getString(R.string.empty_clipboard),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 아래가 실질적으로 붙여넣기할 데이터 설정하는 듯
                        // A clip with no text, such as a URI, counts as an empty clipboard.
                        if(clip.getItemCount()!=0 && clip.getItemAt(0).getText()!=null) {
                            ClipData.Item item = clip.getItemAt(0);
                            String clipText = item.getText().toString();
                            StringTokenizer tokenizer = new StringTokenizer(clipText, "\n");

                            while (tokenizer.hasMoreTokens()) {
                                tokenizer.nextToken();
                            }

                            // DB에 데이터 입력
                            String time = Util.getTime(getApplicationContext());
                            // Writes the row directly with the same column names that insertDbData
                            // uses.
                            ContentValues values = new ContentValues();
                            values.put("content",clipText);
                            values.put("date",time);

                            db.insert("clipboard",null,values);

                            Intent intent = new Intent();
                            // The same result the add screen returns to mean "data was added".
                            intent.putExtra("result",Define.ADD_MEMO_CHANGED);
                            setResult(Activity.RESULT_OK,intent);

                            // Reloading right after the insert shows the new row at the top,
                            // because loadDbData reads the table from its last row backwards.
                            loadDbData();
                            Log.i("clipd", "clipboard  = " + clipText);
                        }else{
                            Toast.makeText(getApplicationContext(),getString(R.string.empty_clipboard),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),getString(R.string.empty_clipboard),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    // Any failure while reading the clip or writing the row is only logged; the
                    // user sees no toast.
                    Log.i("clipd","e = "+e);
                }
            }
        });

        // 설정 버튼 클릭
        ibtnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),SettingActivity.class);
                // onActivityResult does not act on SETTING. A changed isLatestDisplay value takes
                // effect because onResume calls loadDbData again on return.
                startActivityForResult(intent,Define.SETTING);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        // 삭제 이미지 버튼 클릭
        ibtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("clipd","삭제 이미지 버튼 클릭");
                // These static flags are set here and in onBackPressed but are not read anywhere
                // in this file.
                doAnimation=false;
                mainAnimation=true;

                // onCreateOptionsMenu and onBackPressed branch on toolbarMode, so it is set before
                // invalidateOptionsMenu rebuilds the menu.
                toolbarMode = Define.TOOLBAR_DELETE;
                toolBarDeleteMode();

                invalidateOptionsMenu();
            }
        });

        // 삭제 모드 취소 버튼 클릭(메인화면으로 돌아감)
        ibtnDmodeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 삭제 모드 진행 버튼 클릭
        ibtnDmodeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 데이터 베이스에 데이터 삭제
                boolean choiceChecked = false;
                // Walks backwards so removing index i does not shift entries still to be visited.
                // With four items and indexes 1 and 2 checked, i=3 is kept, 2 is removed, then 1
                // is removed; a forward loop would skip the item that slid into index 1. Each
                // checked row is deleted from the table by its db id, then from the list.
                for(int i=mDataset.size()-1;i>=0;i--) {
                    if (mDataset.get(i).getChecked()) {

                        String sql = "DELETE FROM clipboard WHERE _id = " + mDataset.get(i).getDbId() + ";";
                        db.execSQL(sql);
                        mDataset.remove(i);
                        choiceChecked = true;
                    }
                }
                // Toasts when nothing was checked, and notifies the adapter only when something
                // was removed.
                if(!choiceChecked){
                    Toast.makeText(getApplicationContext(), getString(R.string.select_delete_data), Toast.LENGTH_SHORT).show();
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // 삭제 모드 모두 선택 버튼 클릭
        cbDmodeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks or unchecks every entry currently in mDataset, which is only the matching
                // subset while a search filter is active, and swaps the box label to match.
                if(cbDmodeDelete.isChecked()){
                    cbDmodeDelete.setText(getString(R.string.unselect_all));
                    for(int i=0;i<mDataset.size();i++){
                        mDataset.get(i).setChecked(true);
                    }
                }else{
                    cbDmodeDelete.setText(getString(R.string.select_all));
                    for(int i=0;i<mDataset.size();i++){
                        mDataset.get(i).setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();

            }
        });

        // 글 수정 다이얼로그 버튼 클릭시 수행하는 이벤트 (어댑터에서 실행됨) 이게 제일나중에 실행됨(adapter로 먼저 가고 거기서 실행된다)
        adapter.setDialogListener(new DataSwapListener() {
            @Override
            public void onPositiveClicked(int dbId) {
                Log.i("clipd","onPositiveClicked = "+dbId);

                // The flag makes the reload below skip notifyDataSetChanged, so mDataset is
                // rebuilt without a full rebind.
                isDelete = true;
                loadDbData();

            }

            @Override
            public void onNegativeClicked() {

            }
        });

        // 플로팅 버튼 클릭
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("clipd","floating button");

                // Contents is told it is adding a new entry. On RESULT_OK with result
                // ADD_MEMO_CHANGED, onActivityResult reloads the list.
                Intent intent = new Intent(getApplicationContext(),Contents.class);
                intent.putExtra("addMemoFlag",Define.ADD_MEMO);

                startActivityForResult(intent,Define.ADD_MEMO);



            }
        });

        // 알림 권한 요청
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks for the POST_NOTIFICATIONS runtime permission on API 33 and above; any
            // exception from the request is swallowed.
            try{
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, Define.POST_NOTI_PERMISSION_REQUEST_CODE);
                }
            }catch (Exception e){

            }
        }

    }

    public void permissionOverlay(){
        // Opens the system overlay-permission page for this package. onActivityResult only handles
        // ADD_MEMO, so returning from this page leads only to onResume's reload.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:"+getApplicationContext().getPackageName()));
        startActivityForResult(intent, Define.PERMISSION_OVERLAY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, is ignored for every
        // request code.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch(requestCode){
            case Define.ADD_MEMO: // 메인화면에서 +버튼 눌러 들어감
                // A missing "result" extra reads as 0 and so does not count as a change.
                int result = data.getIntExtra("result",0);
                if(result == Define.ADD_MEMO_CHANGED) {
                    // 위처럼 하면 추가작업 진행안함(/contents에서 실제 DB에 넣어준다) 여기선 화면 갱신만 하면됨
                    loadDbData();
                    Log.i("clipd","데이터 추가됨");
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("clipd","onResume");
        // Runs after onCreate and after every return from another screen, so entries added by the
        // broadcast receiver, Contents or the paste button show up here.
        loadDbData();

    }

    //드래그 시작할 때
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Rebuilds mDataset from the table in reverse query order, newest first, and limits it to ten
     * entries when isLatestDisplay is true. It then refreshes searchData, shows or hides the
     * empty-note image and notifies the adapter unless isDelete is set.
     */
    public void loadDbData(){

        Log.i("clipd","loadDbData");

        // 환경 설정값 읽어오기
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        boolean displaySetting = sharedPreferences.getBoolean("isLatestDisplay",false);


        mDataset.clear();
        cursor = db.rawQuery("SELECT content, date, _id FROM clipboard",null);
        // On an empty table moveToLast fails, so the first getString throws. The catch logs it and
        // the list stays empty, which shows the empty-note image.
        cursor.moveToLast();

        try{
            // 셋팅값에 따라 최신 10개표시로 할지 전체를 표시할지 설정
            do {

                String content = cursor.getString(0);
                String date = cursor.getString(1);
                int id = cursor.getInt(2);
                mDataset.add(new CustomView(content,date,id));

            } while (displaySetting ? mDataset.size()<10 && cursor.moveToPrevious(): cursor.moveToPrevious());
            // 위처럼 수행하면 커서가 알아서 첫번째 행을 가르킬 때 false를 반환해서 할당문은 수행한 후 종료한다.
        }catch (Exception e){
            Log.i("clipd","exception11 = "+e);
        }
        cursor.close();


        // searchData becomes a copy of what was just loaded, so clearing the search restores the
        // same ten or full set.
        searchData.clear();
        // 실제 가지고있는 전체 데이터 넣기
        searchData.addAll(mDataset);


        if(mDataset.isEmpty()){
            // 메모가 없으면 빈 메모 이미지를 표시
            Animation appearAnimation = AnimationUtils.loadAnimation(this,R.anim.anim_appear);
            imgvEmptyNote.setVisibility(View.VISIBLE);
            imgvEmptyNote.startAnimation(appearAnimation);
        }else{
            imgvEmptyNote.setVisibility(View.GONE);
        }


        // 단순 삭제를 한경우
        // 그 값을 업데이트를 해야하므로 메인 리사이클러뷰에 notify를 수행해주는 것이다. (화면깜빡임 or 에러를 예방하기 위해서만 수행)
        if(isDelete) {
            isDelete = false;
        }else{
            adapter.notifyDataSetChanged();
        }
    }



    // 처음 실행여부 판단 및 실행
    void firstExec(){

        // The "first" key defaults to 0, so this block runs only while the key is unset or 0. It
        // then stores the default settings (start on boot on, show latest ten off) and adds the
        // manual text as the first row.
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        int exec = sharedPreferences.getInt("first",0);
        if(exec == 0){
            Log.i("clipd","firstExec");
            SharedPreferences.Editor editor = sharedPreferences.edit(); // sharedPreferences 를 제어할 editor를 선언
            editor.putInt("first",1); // 입력
            // commit writes synchronously, so each value is on disk before the next edit starts.
            editor.commit(); // 파일에 최종 반영

            editor = sharedPreferences.edit(); // 또는 edtior.clear() for clear all Data
            editor.putBoolean("isBootStart", true);
            editor.commit();

            editor = sharedPreferences.edit();
            editor.putBoolean("isLatestDisplay", false);
            editor.commit();

            String strTime = Util.getTime(this);
            insertDbData(getString(R.string.manual),strTime);
        }
    }

    // 데이터를 삽입하는 부분에서 해당 메소드 호출
    public void insertDbData(String content, String date){
        // Only writes the row; callers must call loadDbData themselves to show it.
        ContentValues values = new ContentValues();
        values.put("content",content);
        values.put("date",date);

        db.insert("clipboard",null,values);
    }

    public void updateDbData(String content, String date,int id){
        // Replaces both content and date of the row whose _id matches id, and does not reload the
        // list.
        ContentValues values = new ContentValues();
        values.put("content",content);
        values.put("date",date);

        db.update("clipboard",values,"_id = '"+id+"'",null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        if(toolbarMode == Define.TOOLBAR_DELETE){ // 삭제모드일때

            menuInflater.inflate(R.menu.menu_delete,menu);
        }else{ // 일반모드(전체보기)
            // 메뉴 추가(사용자가 만들어둔 xml을 자바버전으로 전변해줌. 리소스를 정수형태로!)
            menuInflater.inflate(R.menu.menu_search,menu);

            final Animation aniSearchDisAppear = AnimationUtils.loadAnimation(this,R.anim.anim_disappear);
            final Animation aniSearchAppear = AnimationUtils.loadAnimation(this,R.anim.anim_appear);

            // 검색뷰 컨트롤
            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setQueryHint("검색어를 입력하세요"); // 서치뷰에 somethings로 찍혀있는 검색바를 원하는 글자로 바꿀 수 있다.


            // 검색바 모양을 클릭하고 부터 이벤트
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("clipd","search button click");
                }
            });

            // 검색버튼 클릭
            menu.findItem(R.id.action_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    Log.i("clipd","서치뷰 열림");
                    // The add button is hidden while the search view is open and shown again when
                    // it collapses, each with a fade animation.
                    fabAdd.setVisibility(View.GONE);
                    fabAdd.startAnimation(aniSearchDisAppear);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    Log.i("clipd","서치뷰 닫힘");
                    fabAdd.setVisibility(View.VISIBLE);
                    fabAdd.startAnimation(aniSearchAppear);
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("clipd","onQueryTextSubmit");
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters searchData into mDataset with a case-insensitive substring match in
                    // the default locale. For example "ELL" becomes "ell" and matches "Hello".
                    // Empty text restores every loaded entry.
                    String charText = newText.toLowerCase(Locale.getDefault());
                    Log.i("clipd","charText = "+charText);
                    mDataset.clear();
                    if(charText.length() == 0){
                        Log.i("clipd","length = 0");
                        mDataset.clear();
                        mDataset.addAll(searchData);
                    }else{
                        for(CustomView data : searchData){
                            // 찾는 데이터가 내가 만들어둔 데이터를 포함할때
                            if(data.getContent().toLowerCase(Locale.getDefault()).contains(charText)) {
                                mDataset.add(data);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("clipd","main onDestroy");
    }


    // 삭제모드 -> 일반모드로
    public void toolBarNormalMode(){
        txvToolbar.setVisibility(View.VISIBLE);
        ibtnDelete.setVisibility(View.VISIBLE);
        ibtnSetting.setVisibility(View.VISIBLE);
        cbDmodeDelete.setVisibility(View.GONE);
        ibtnDmodeDelete.setVisibility(View.GONE);
        ibtnDmodeCancel.setVisibility(View.GONE);
        fabAdd.setVisibility(View.VISIBLE);

        final Animation anim_disappear = AnimationUtils.loadAnimation(this,R.anim.anim_disappear);
        final Animation anim_appear = AnimationUtils.loadAnimation(this,R.anim.anim_appear);

        txvToolbar.startAnimation(anim_appear);
        ibtnDelete.startAnimation(anim_appear);
        ibtnSetting.startAnimation(anim_appear);
        cbDmodeDelete.startAnimation(anim_disappear);
        ibtnDmodeDelete.startAnimation(anim_disappear);
        ibtnDmodeCancel.startAnimation(anim_disappear);
        fabAdd.startAnimation(anim_appear);

        adapter.notifyDataSetChanged();


    }

    // 일반모드 -> 삭제모드
    public void toolBarDeleteMode(){
        txvToolbar.setVisibility(View.GONE);
        ibtnDelete.setVisibility(View.GONE);
        ibtnSetting.setVisibility(View.GONE);
        final Animation anim_disappear = AnimationUtils.loadAnimation(this,R.anim.anim_disappear);
        final Animation anim_appear = AnimationUtils.loadAnimation(this,R.anim.anim_appear);
        fabAdd.startAnimation(anim_disappear);
        txvToolbar.startAnimation(anim_disappear);
        ibtnDelete.startAnimation(anim_disappear);
        ibtnSetting.startAnimation(anim_disappear);
        cbDmodeDelete.startAnimation(anim_appear);
        ibtnDmodeDelete.startAnimation(anim_appear);
        ibtnDmodeCancel.startAnimation(anim_appear);



        cbDmodeDelete.setVisibility(View.VISIBLE);
        ibtnDmodeDelete.setVisibility(View.VISIBLE);
        ibtnDmodeCancel.setVisibility(View.VISIBLE);
        fabAdd.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if(toolbarMode==Define.TOOLBAR_DELETE){

            Log.i("clipd","aa");
            toolBarNormalMode();
            toolbarMode=Define.TOOLBAR_NORMAL;

            // 옵션 메뉴를 다시 초기화(메소드 다시 실행)
            invalidateOptionsMenu();
            // 모든 체크칸 초기화
            for(int i = 0; i< mDataset.size(); i++){
                mDataset.get(i).setChecked(false);
            }
            cbDmodeDelete.setText("모두 선택");
            cbDmodeDelete.setChecked(false);
            doAnimation=true;
            // isDelete is normally false here, so this reload also notifies the adapter and the
            // unchecked rows redraw.
            loadDbData();
        }else{
            finish();
        }
    }

    /**
     * Reads the stored IAB TCF purpose-consents string from default preferences; the first
     * character is purpose one. If purpose one is not '1' and the consent status is neither
     * NOT_REQUIRED nor OBTAINED, a toast is shown and the privacy options form opens 10000 ms (10
     * s) later. If the string is empty, nothing happens.
     */
    void requestAgainGDPR(){
        final SharedPreferences consent = PreferenceManager.getDefaultSharedPreferences(this);
        String IABTCF_PurposeConsents = consent.getString("IABTCF_PurposeConsents", "");

        if (!IABTCF_PurposeConsents.isEmpty()){
            boolean hasConsentForPurposeOne = IABTCF_PurposeConsents.charAt(0) == '1';
            Log.i("clipd","hasConsentForPurposeOne = "+hasConsentForPurposeOne);
            if(!hasConsentForPurposeOne){
                // 광고를 쓰도록 승인하고 있지 않을 때만 아래 자바코드가 실행된다.

                if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED && consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.OBTAINED ){

                    Toast.makeText(this, getString(R.string.notice_gdpr), Toast.LENGTH_LONG).show();
                    Log.i("clipd", "다시 띄움");


                    // 잠시 후 개인정보 옵션 폼을 다시 표시
                    Handler limitedDelay = new Handler();
                    limitedDelay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UserMessagingPlatform.showPrivacyOptionsForm(MainActivity.this, formError -> {
                                if (formError != null) {
                                    Log.i("clipd", "error1 = " + formError.getMessage());
                                }
                            });
                        }
                    }, 10000);
                }

            }
        }
    }

    // GDPR 동의 정보 요청
    void requestGDPR(){
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        SharedPreferences sharedPreferences = getSharedPreferences(Define.SPF_NAME, MODE_PRIVATE);
        int exec = sharedPreferences.getInt("gdprfirst",0);
        if(exec == 1) {
            Log.i("clipd","gdprFirst");
            requestAgainGDPR();
        }

        // On success the form is shown if required and "gdprfirst" is set to 1. The error callback
        // only logs, so after a failed update the flag stays unset and the next launch skips
        // requestAgainGDPR.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if (consentInformation.isConsentFormAvailable()) {
                        Log.i("clipd","가능함");
                    }else{
                        Log.i("clipd","불가능함");
                    }
                    Log.i("clipd","성공1 = "+consentInformation.getConsentStatus());

                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            // Consent gathering failed.
                            Log.w("clipd", String.format("%s: %s",
                                    loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                        }
                    });


                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("gdprfirst",1);
                    // apply writes the flag in the background; the next launch reads it back in
                    // requestGDPR.
                    editor.apply();

                    if (consentInformation.canRequestAds()) {
                        Log.i("clipd","광고 가능함");
                    }else{
                        Log.i("clipd","광고 블가능함");
                    }
                },
                (requestConsentError) -> {
                    // Handle the error.
                    Log.w("clipd", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

    }


}
