/*
 * Copies the app's SQLite database file between its private databases folder and a folder on
 * external storage, in either direction, from two tappable rows. A backup overwrites the external
 * copy, stores the current time in shared preferences under lastBackupDate and shows it; onCreate
 * reads the same key, so the shown date survives restarts. A restore overwrites the live database
 * file and sets restoreFlag, which pressBackButton turns into an OK result carrying
 * Define.BACKUP_CHANGED for the calling screen. Storage permissions are requested on creation, and
 * both copies run on the UI thread inside the click handlers.
 */
package com.brisatec.clipboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupActivity extends Activity {

    LinearLayout llBackup;
    LinearLayout llRestore;
    TextView txvLastBackupDate;
    ImageButton ibtnBackKey;
    Toolbar toolbar;

    /**
     * Set only after a restore copy finishes without an exception and never cleared, so one
     * successful restore is still reported even if later actions fail.
     */
    boolean restoreFlag = false;

    String saveFolder = Define.BACKUP_DIR;
    String dbName = Define.DBNAME;
    String packageName = "com.brisatec.clipboard";

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "BackupActivity onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("sinwhod", "BackupActivity onResume");
    }

    //뒤로가기 버튼 눌렀을 때
    @Override
    public void onBackPressed() {
        pressBackButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_backup);

        llBackup = findViewById(R.id.ll_backup);
        llRestore = findViewById(R.id.ll_restore);
        txvLastBackupDate = findViewById(R.id.txv_last_back_date);
        ibtnBackKey = findViewById(R.id.imgb_setting_backup_back);
        toolbar = findViewById(R.id.toolbar);

        // The returned flag is not used here; the user's answer arrives later in
        // onRequestPermissionsResult.
        checkPermission();

        // Creating the folder up front gives a backup started right after opening a destination;
        // mkdir makes only the last path component, so the external root must already exist.
        File dir = new File(Environment.getExternalStorageDirectory(),saveFolder);//저장경로
        //폴더 생성
        if(!dir.exists()){//폴더 없을 경우
            dir.mkdir(); //폴더 생성
            Log.i("sinwhod", "폴더 만듦" + dir);
        }else{
            Log.i("sinwhod", "폴더 있음" + dir);
        }

        //백업한 날짜 불러옴
        SharedPreferences sf_date = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);

        // The empty default leaves the label blank until the first successful backup.
        txvLastBackupDate.setText(sf_date.getString("lastBackupDate", ""));

        //클릭 처리 백업버튼
        llBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("sinwhod", "백업하기 리니어 글자 클릭");

                //db 백업
                backupDB();
            }
        });

        //클릭 처리 복원버튼
        llRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("sinwhod", "복원하기 클릭");

                //복원하기, 성공하면 복원 플래그 올림
                restoreDB();
            }
        });

        //클릭 처리 뒤로가기 버튼
        ibtnBackKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //뒤로가기 버튼 클릭
                pressBackButton();
            }
        });

    }

    //복원하기
    void restoreDB(){
        String dbPath;
        try {
            File sd= Environment.getExternalStorageDirectory();
            File data= Environment.getDataDirectory();

            // Both directions require the external root to be writable, even though a restore only
            // reads from it; when it is not, the same failure toast as for an exception is shown.
            if(sd.canWrite()){

                // File collapses the doubled separators, so with the data directory as parent this
                // resolves to data/<package>/databases/<dbName>.db beneath it.
                dbPath = "//data//"+packageName+"//databases//"+dbName+".db";

                String backDBPath = "//"+saveFolder+"//"+dbName+".db";

                File currentDB= new File(data, dbPath);
                File backupDB= new File(sd, backDBPath);

                Log.i("sinwhod", "db = "+backDBPath);

                //외부 저장소의 백업 파일을 앱 db 위치로 복사
                try (FileChannel src= new FileInputStream(backupDB).getChannel();
                     FileChannel dst= new FileOutputStream(currentDB).getChannel()) {
                    // FileOutputStream truncates the live database before the transfer, which
                    // copies src.size() bytes from position 0; try-with-resources closes both
                    // channels even if the copy throws, and the outer catch turns that into the
                    // failure toast.
                    dst.transferFrom(src, 0, src.size());
                }

                // The success toast and the flag below are reached only when the copy returned
                // normally.
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_success), Toast.LENGTH_SHORT).show();

                //복원 플래그 올림
                restoreFlag = true;
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.setting_restore_failed), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * 파일 백업
     */
    void backupDB(){
        File dir = new File(Environment.getExternalStorageDirectory(),saveFolder);//저장경로
        //폴더 생성
        if(!dir.exists()){//폴더 없을 경우
            // Repeats the folder check from onCreate, so a folder deleted while this screen is
            // open is recreated before copying.
            dir.mkdir(); //폴더 생성
            Log.i("sinwhod", "폴더 만듦" + dir);
        }else{
            Log.i("sinwhod", "폴더 있음" + dir);
        }

        try {
            File sd= Environment.getExternalStorageDirectory();
            File data= Environment.getDataDirectory();

            Log.i("sinwhod", "sd = " + sd);
            Log.i("sinwhod", "data = " + data);

            if(sd.canWrite()){

                String dbPath = "//data//"+packageName+"//databases//"+dbName+".db";

                String backDBPath = "//"+saveFolder+"//"+dbName+".db";

                File currentDB= new File(data, dbPath);
                File backupDB= new File(sd, backDBPath);

                Log.i("sinwhod", "currentDB = " + currentDB);
                Log.i("sinwhod", "backupDB = " + backupDB);
                Log.i("sinwhod", "backupDBPath = " + backDBPath);

                try (FileChannel src= new FileInputStream(currentDB).getChannel();
                     FileChannel dst= new FileOutputStream(backupDB).getChannel()) {
                    // The same channel copy as restoreDB with the roles swapped: the external file
                    // is truncated and replaced by the live database.
                    dst.transferFrom(src, 0, src.size());
                }

                Toast.makeText(getApplicationContext(), getString(R.string.setting_backup_success), Toast.LENGTH_SHORT).show();

                //백업 완료했다고 미디어 스캔해서 갤러리나 탐색기 새로고침해서 확인
                Log.i("sinwhod", "file = file://"+sd+"/brisatecDiary.db");

                // Asks the media scanner to index the new file so file browsers can see it; the
                // URI path mirrors backDBPath under the external root.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+sd+"//"+saveFolder+"//"+dbName+".db")));

                long time= System.currentTimeMillis();

                Date date = new Date(time);
                // kk gives hours 1 to 24, so five past midnight prints as 24:05:00 rather than
                // 00:05:00.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                //date 를 SimpleDateFormat 에 지정한 형태로 포맷하고 string 으로 반환한다.
                String backupDate = sdf.format(date);

                txvLastBackupDate.setText(backupDate);

                //최신 백업 날짜 로컬에 저장
                SharedPreferences sf_date = getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sf_date.edit();
                editor.putString("lastBackupDate", backupDate); // key, value를 이용하여 저장하는 형태
                // commit writes to disk synchronously before returning, so the stored date is in
                // place before any later read in onCreate.
                editor.commit();

            }else{
                Toast.makeText(getApplicationContext(),getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            //혹시 모를 오류가 나면 실패했다고 메시지 내보냄
            Toast.makeText(getApplicationContext(),getString(R.string.setting_backup_failed), Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "btnBackup 실패 " + e);

        }
    }


    /**
     * 복원했으면 결과를 넘기고 종료
     */
    void pressBackButton(){
        Log.i("sinwhod", "백버튼 클릭");

        // Without a restore no result is set, so the caller receives the default RESULT_CANCELED
        // with no data.
        if(restoreFlag){
            Intent intent = new Intent();
            intent.putExtra("result", Define.BACKUP_CHANGED);
            setResult(RESULT_OK, intent);
        }


        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);


    }

    /**
     * 권한 확인하고 없으면 물어봄
     */
    public boolean checkPermission() {

        Log.i("sinwhod", "APIVersion = "+ Build.VERSION.SDK_INT);

        // Returns true only when both permissions are granted; testing against DENIED rather than
        // GRANTED is equivalent because checkSelfPermission returns only these two values.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED ) {

            Log.i("sinwhod","Permission is granted");
            return true;
        } else {
            Log.i("sinwhod","Permission is revoked");

            // The request is asynchronous: false is returned at once, and the answer arrives in
            // onRequestPermissionsResult under Define.PERMISSION_REQUEST_CODE.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Define.PERMISSION_REQUEST_CODE);
            return false;
        }

    }

    //권한요청결과
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //권한코드 99
        if(requestCode==Define.PERMISSION_REQUEST_CODE){
            // Only the first entry is checked, which is the write permission given the order of
            // the request; an empty array, as when the dialog is dismissed, counts as denied.
            if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){

                Log.i("sinwhod", "퍼미션 권한 얻음 = "+ grantResults.length);

            } else {
                Log.i("sinwhod", "퍼미션 권한 얻지 못함");

                Toast.makeText(getApplicationContext(), getString(R.string.permission_backup), Toast.LENGTH_SHORT).show();

            }
        }
    }
}
