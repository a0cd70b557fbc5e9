/*
 * Inflates the list layout into a focusable popup and shows it centred as an application overlay
 * as soon as the service is created, then dismisses it when the service is destroyed.
 */
package com.brisatec.clipboard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class NotiWindowService extends Service {

    LinearLayout ll;
    private PopupWindow mPopupWindow;
    WindowManager wm;
    View mView;
    View popupView;

    @Override
    public void onCreate() {
        super.onCreate();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup sizes itself from the WRAP_CONTENT values below.
        popupView = inflater.inflate(R.layout.activity_noti_window, null);

        mPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,    // 실제 팝업뷰의 넓이
                ViewGroup.LayoutParams.WRAP_CONTENT);     // 실제 팝업뷰의 높이

        mPopupWindow.setFocusable(true);
        // A service has no window token, so the popup is shown as an overlay window.
        mPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // Gravity.CENTER with offsets 0, 0 puts the popup in the middle of the screen.
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Log.i("sinwhod", "OUTSIDE TOUCH");
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay window added in onCreate.
        mPopupWindow.dismiss();
    }
}
