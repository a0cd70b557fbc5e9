package com.brisatec.clipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts ClipBoardService after the device boots when "start at boot" is on in the settings.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isBootStart = context.getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE).getBoolean("isBootStart", false);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && isBootStart) {
            context.startForegroundService(new Intent(context, ClipBoardService.class));
        }
    }
}
