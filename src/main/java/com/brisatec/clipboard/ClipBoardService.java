/*
 * Runs as a foreground service that records clipboard history into SQLite. onCreate opens a
 * writable database through MySQLiteOpenHelper, posts an ongoing notification that opens
 * NotiWindowActivity, registers a package-change receiver and attaches a primary-clip listener. On
 * each clip change the first item is turned into text and inserted, with a timestamp from
 * Util.getTime, into the clipboard table. No row is inserted when MainActivity's static isCopy or
 * isCopyContents flag is set, and lastCopiedTime suppresses changes that arrive within a second of
 * the previous one. onDestroy detaches the receiver and the clipboard listener registered in
 * onCreate.
 */
package com.brisatec.clipboard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.TimeUnit;

public class ClipBoardService extends Service implements IClipboardManager.ClipboardChangeListener {

    public MySQLiteOpenHelper helper;
    public SQLiteDatabase db;//읽고 쓰기용으로 선언
    public Cursor cursor;

    ClipboardManager clipboard;//클립보드 서비스
    private IClipboardManager mCompatibleManager;

    BroadcastReceiver receiver;//앱 설치 삭제가 되었을 때 동작시킬 것
    ClipboardManager.OnPrimaryClipChangedListener clipListener;

    /**
     * Starts at 0, so the first clip change after creation is always more than one second later
     * and gets saved.
     */
    long lastCopiedTime = 0;//마지막으로 복사된 시간

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("sinwhod", "onBind");
        // Returning null means the service cannot be bound; it runs only when started.
        return null;
    }

    //서비스 생성됨
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("sinwhod", "ClipBoardService onCreate2");

        helper = new MySQLiteOpenHelper(this, "clipboard.db", null,1);

        try {
            //db를 읽고 쓰는것이 모두 가능한 상태(Writable)상태인 db를 open한다는 의미
            //SQLite클래스의 getWritableDatabase함수를 이용하여 db읽고 쓰기가 모두 가능한 상태로 db를 open 하게 된다.
            db = helper.getWritableDatabase();

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        //클립 보드 기능 서비스 시작
        startForegroundService();

        //패키지 추가 삭제 리스너
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("sinwhod", "onReceive = "+intent);
            }

        };

        IntentFilter ifilter =new IntentFilter();
        //패키지가 설치되었을때
        ifilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        //패키지가 삭제되었을때
        ifilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        //패키지가 변경되었을때
        ifilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of the three actions.
        ifilter.addDataScheme("package");
        //리스너등록
        registerReceiver(receiver, ifilter);

        // The listener below is stored in clipListener as it is created, so onDestroy can remove
        // the same instance.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        //클립 보드 리스너를 달아 변경되었을 때 이벤트 처리
        clipboard.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                //변경되면 내용을 가져와 db에 저장

                Log.i("sinwhod", "onPrimaryClipChanged");

                // Both flags are static fields of MainActivity; when either is set, this change is
                // not saved and, unlike a change that is saved, leaves lastCopiedTime untouched.
                if(!MainActivity.isCopy && !MainActivity.isCopyContents) {//메인에서 복사 누른것이 아닌경우

                    // Only the first item of the clip is read; coerceToText also turns non-text
                    // items such as URIs into a string.
                    if (clipboard != null && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0).coerceToText(getBaseContext()).toString() != null) {

                        String data = clipboard.getPrimaryClip().getItemAt(0).coerceToText(getBaseContext()).toString();

                        //1초내로 같은 것이면 무시(드래그해서 미세 수정 같은 중복방지)
                        if(System.currentTimeMillis()-lastCopiedTime > TimeUnit.SECONDS.toMillis(1)) {

                            Log.i("sinwhod", "클립보드 복사");

                            Toast.makeText(getApplicationContext(), getString(R.string.copyed), Toast.LENGTH_SHORT).show();

                            insertDbData(data, Util.getTime(getApplicationContext()));
                        }

                        // Updated on every accepted change, saved or not, so the window is
                        // measured from the latest change. Clips at 0 s, 0.6 s, 1.4 s and 2.5 s
                        // save only the first and last: the 0.6 s and 0.8 s gaps are under one
                        // second, while 1.1 s is over it. A gap of exactly 1000 ms is also skipped
                        // because the test is strictly greater.
                        lastCopiedTime = System.currentTimeMillis();

                    }

                }else{
                    Log.i("sinwhod", "MainActivity.isCopy = false");

                    // Only isCopy is cleared here; isCopyContents keeps whatever value
                    // MainActivity gave it, so every change is skipped while it stays set.
                    MainActivity.isCopy = false;//원클릭 추가 완료했으니 모두 끔
                }

            }
        });

        Log.i("sinwhod", "clipBoardService onCreate1");
    }

    /**
     * 3초마다 클립보드 내용을 확인하고 db에 저장
     */
    private void pollClipboard() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(clipboard != null && clipboard.getPrimaryClip()!= null) {

                    String data = clipboard.getPrimaryClip().getItemAt(0).coerceToText(getBaseContext()).toString();
                    Log.i("sinwhod", "data length = "+data.length());


                    //1초내로 같은 것이면 무시(드래그해서 미세 수정 같은 중복방지)
                    if(System.currentTimeMillis()-lastCopiedTime > TimeUnit.SECONDS.toMillis(1)) {

                        Log.i("sinwhod", "클립보드 복사");

                        Toast.makeText(getApplicationContext(), getString(R.string.copyed), Toast.LENGTH_SHORT).show();

                        insertDbData(data, Util.getTime(getApplicationContext()));
                    }

                    lastCopiedTime = System.currentTimeMillis();
                }
                Log.i("sinwhod", "timer");

                handler.postDelayed(this, 3000);
            }
        }, 3000);// 3초 후 실행
    }

    void startForegroundService(){
        //클릭하면 노티 창 액티비티 실행
        Intent intent = new Intent(this, NotiWindowActivity.class);
        // FLAG_MUTABLE satisfies the rule on Android 12 and later that each PendingIntent declare
        // its mutability; tapping the notification opens NotiWindowActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);

        String channelId = "clip_id";

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i("sinwhod", "oreo9");

        Log.i("sinwhod", "oreo3");

        // Creating a channel whose id already exists does not add a second one, so running this
        // each time the service is created does not duplicate it.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, "brisatec", NotificationManager.IMPORTANCE_HIGH);

        Log.i("sinwhod", "oreo4");

        //하단표시 뱃지
        notificationChannel.setShowBadge(false);

        Log.i("sinwhod", "oreo1");

        notificationManager.createNotificationChannel(notificationChannel);

        Log.i("sinwhod", "oreo2");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);

        builder.setSmallIcon(R.drawable.noti_icon1)
                .setContentTitle("Clipboard Manager")
                .setContentText(getString(R.string.click_list))
                .setOngoing(true)//없애지 못함
                .setContentIntent(contentIntent);

        // Below API 33 the two-argument startForeground is used; from 33 on, the special-use
        // foreground service type is passed with the same notification id 1.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Log.i("sinwhod", "33");
            startForeground(1, builder.build());
        }else{
            Log.i("sinwhod", "34");
            startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.i("sinwhod", "onStartCommand");

        // The default return from Service.onStartCommand asks the system to recreate the service
        // after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    //db 데이터 저장시 사용할 수 있도록 정의
    public void insertDbData(String memo, String date){

        ContentValues values = new ContentValues();

        values.put("content", memo);
        values.put("date", date);
        // insert returns -1 instead of throwing when the row cannot be written, and that result is
        // not checked here.
        db.insert("clipboard", null, values);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Uses the same listener reference added in onCreate; a different instance would leave the
        // original attached.
        clipboard.removePrimaryClipChangedListener(clipListener);

        Log.i("sinwhod", "clipBoardService onDestroy");
    }

    @Override
    public void onClipboardChange(String clipboardData) {
    }
}
