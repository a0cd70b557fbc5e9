package com.brisatec.clipboard;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    // 현재 날짜와 시간, 목록의 date 칸에 저장되는 형태
    public static String getTime(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
