/*
 * Binds the main clip list and keeps the clipboard table in step with edits made on it. The list
 * is the caller's own ArrayList, shared by reference, and the adapter opens its own database
 * handle in the constructor. Binding reads static MainActivity flags to switch rows between normal
 * mode, with copy and share buttons, and delete mode, with checkboxes. A swipe deletes the row and
 * reports its _id through DataSwapListener. A drag swaps two rows' content and date in the table
 * while each position keeps its _id.
 */
package com.brisatec.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.clipboard.helper.ItemTouchHelperAdapter;
import com.brisatec.clipboard.helper.ItemTouchHelperViewHolder;
import com.brisatec.clipboard.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter{

    public ArrayList<CustomView> mItems;
    private final OnStartDragListener mDragStartListener;
    /**
     * Static, so the latest drag's positions are shared by every instance of this adapter.
     */
    static int swapFromPosition;
    static int swapToPosition;

    private DataSwapListener dataSwapListener;

    //DB 관련 변수////////////////////////////////
    public SQLiteDatabase db;
    public Cursor cursor;
    public MySQLiteOpenHelper helper;

    Context mContext;
    Animation aniDisAppear, aniAppear;

    Vibrator vibrator;

    /**
     * Must be called before any swipe, because onItemDismiss calls this listener without a null
     * check.
     */
    public void setDialogListener(DataSwapListener communication) {
        dataSwapListener = communication;
    }

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, ArrayList<CustomView> items) {
        mDragStartListener = dragStartListener;
        mItems = items;
        mContext = context;
        // Each animation is a single object, reused on every row it is started on.
        aniDisAppear = AnimationUtils.loadAnimation(context, R.anim.anim_disappear);
        aniAppear = AnimationUtils.loadAnimation(mContext, R.anim.anim_appear);

        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        //DB Load //////////////////////////////
        helper = new MySQLiteOpenHelper(mContext, "clipboard.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException ecp) {
            ecp.printStackTrace();
        }
        ////////////////////////////////////////
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rcy_item_layout, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Normal mode shows the copy and share buttons and hides the checkbox. Delete mode does
        // the reverse.
        if (MainActivity.toolbarMode == Define.TOOLBAR_NORMAL) {
            holder.imgbCopy.setVisibility(View.VISIBLE);
            holder.imgbShare.setVisibility(View.VISIBLE);
            holder.llCheckBox.setVisibility(View.GONE);

            // mainAnimation is cleared after the first row bound in normal mode, so only that row
            // plays the switch animation until the flag is set again; doAnimation below is not
            // cleared here.
            if (MainActivity.mainAnimation) {
                Log.i("sinwhod", "애니메이션 시작1");
                holder.imgbCopy.startAnimation(aniAppear);
                holder.imgbShare.startAnimation(aniAppear);
                holder.llCheckBox.startAnimation(aniDisAppear);
                MainActivity.mainAnimation = false;
            }
        } else if (MainActivity.toolbarMode == Define.TOOLBAR_DELETE) {
            holder.imgbCopy.setVisibility(View.GONE);
            holder.imgbShare.setVisibility(View.GONE);
            holder.llCheckBox.setVisibility(View.VISIBLE);

            if (MainActivity.doAnimation) { //true일 때만 애니메이션 실행
                Log.i("sinwhod", "애니메이션 시작2");
                holder.imgbCopy.startAnimation(aniDisAppear);
                holder.imgbShare.startAnimation(aniDisAppear);
                holder.llCheckBox.startAnimation(aniAppear);
            }
        }

        // Setting the checkbox from the model on every bind keeps a recycled holder from showing
        // the previous row's tick.
        if (mItems.get(position).getChecked()) {
            holder.cbDelete.setChecked(true);
        } else {
            holder.cbDelete.setChecked(false);
        }

        holder.content.setText(mItems.get(position).getContent());
        holder.date.setText(mItems.get(position).getDate());

        // These listeners capture the position at bind time. They stay correct only because
        // removals rebind the rows that follow and a finished drag rebinds every row.
        holder.cbDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the tick back to the model so it survives scrolling and rebinding.
                mItems.get(position).setChecked(holder.cbDelete.isChecked());
            }
        });

        //// 아이템 클릭하면 콘텐츠 액티비티 실행
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "콘텐츠 버튼 클릭");
                // In delete mode a tap on the text toggles both the checkbox and the model;
                // otherwise it opens Contents with the row's _id and content in VIEW_MEMO mode.
                if (MainActivity.toolbarMode == Define.TOOLBAR_DELETE) {
                    //툴바모드가 체크박스 인 경우 체크박스를 토글용으로
                    if (holder.cbDelete.isChecked()) holder.cbDelete.setChecked(false);
                    else holder.cbDelete.setChecked(true);

                    mItems.get(position).setChecked(holder.cbDelete.isChecked());

                } else {
                    Intent intent = new Intent(mContext, Contents.class);
                    intent.putExtra("_id", mItems.get(position).getDbId()); //이 글을 수정할 때 필요한 글의 _id 값
                    intent.putExtra("contents", mItems.get(position).getContent()); //이 글을 수정할 때 필요한 글의 contents 값
                    intent.putExtra("addMemoFlag", Define.VIEW_MEMO);
                    mContext.startActivity(intent);
                }

                Log.i("sinwhod", "test " + position + " = " + mItems.get(position).getChecked());
            }
        });

        holder.imgbCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sinwhod", "COPY 이미지 버튼 클릭");
                MainActivity.isCopy = true;
                // Vibrates for 60 milliseconds as feedback before copying.
                vibrator.vibrate(60);
                ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", mItems.get(position).getContent()));
                Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.copy), Toast.LENGTH_SHORT).show();
            }
        });
        holder.imgbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(60);
                String msg = mItems.get(position).getContent();
                // createChooser shows the app picker titled SHARE instead of going straight to a
                // default share target.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                mContext.startActivity(Intent.createChooser(intent, "SHARE"));
            }
        });
    }

    public void addItem(int position, CustomView customview) {
        mItems.add(position, customview);
        // A full refresh rebinds every row, which also refreshes the positions captured by the
        // click listeners.
        notifyDataSetChanged();
    }

    public void updateDbData(String content, String date, int id) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("date", date);

        // Overwrites content and date of the row with this _id; no row changes if none has it.
        db.update("clipboard", values, "_id = '" + id + "'", null);
    }

    public void addItem(CustomView customview) {
        mItems.add(customview);
        notifyDataSetChanged();
    }

    public void refreshItem() { //아이템을 삭제 또는 이동시 RecyclerView를 새로고침하는 함수
        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(int position) {
        Log.i("sinwhod", "onItemDismiss");
        //db 삭제
        String sql = "DELETE FROM clipboard WHERE _id = " + mItems.get(position).getDbId();
        sql += ";";
        // The row is deleted from the table by its _id first, while the item is still in the list
        // to read that _id from.
        db.execSQL(sql);

        // The id is saved before removal because the listener is told which row went only after
        // the item is gone.
        final int dbId = mItems.get(position).getDbId();
        mItems.remove(position);
        dataSwapListener.onPositiveClicked(dbId);
        notifyItemRemoved(position);
        // Rebinding from the removed position to the end refreshes the positions the click
        // listeners captured; removing position 2 of 5 rebinds the rows now at 2 and 3.
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public boolean onItemMove(int fromPosition, final int toPosition) {

        // Returning false in delete mode refuses the move, so rows cannot be reordered while
        // checkboxes show.
        if (MainActivity.toolbarMode == Define.TOOLBAR_DELETE) {
            //노트 화면이 체크박스면
            return false;
        }

        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        MainActivity.isItemMoveStart = true;
        swapFromPosition = fromPosition;
        swapToPosition = toPosition;
        Log.i("sinwhod", "fromPosition = " + fromPosition + ", toPosition = " + toPosition);

        // After the swap, fromView is the item now at fromPosition, which started at toPosition.
        final CustomView fromView = mItems.get(swapFromPosition);
        final CustomView toView = mItems.get(swapToPosition);
        // Rows keep their _id while content and date move: with A (_id 5) at position 0 and B (_id
        // 7) at position 1, moving 0 to 1 writes B into row 5 and A into row 7.
        updateDbData(fromView.getContent(), fromView.getDate(), toView.getDbId());
        updateDbData(toView.getContent(), toView.getDate(), fromView.getDbId());

        // The list is then rebuilt to match the table as [B with _id 5, A with _id 7], so each
        // position still holds the _id of the row it shows.
        mItems.set(swapToPosition, new CustomView(toView.getContent(), toView.getDate(), fromView.getDbId()));
        mItems.set(swapFromPosition, new CustomView(fromView.getContent(), fromView.getDate(), toView.getDbId()));
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Static, so holders keep no reference to the adapter; each looks up its row's views once,
     * when it is created.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView content, date;
        public LinearLayout llContent, llCheckBox;
        public ImageButton imgbCopy;
        public ImageButton imgbShare;

        public CheckBox cbDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);

            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
            imgbCopy = itemView.findViewById(R.id.imgb_copy);
            imgbShare = itemView.findViewById(R.id.imgb_share);

            llContent = itemView.findViewById(R.id.ll_content);

            cbDelete = itemView.findViewById(R.id.cb_rcv_delete);
            llCheckBox = itemView.findViewById(R.id.ll_checkbox);
        }

        @Override
        public void onItemSelected() {
            Log.i("sinwhod", "onItemSelected");
            // In delete mode the drag flags stay untouched, matching onItemMove's refusal to
            // reorder.
            if (MainActivity.toolbarMode == Define.TOOLBAR_DELETE) return;
            MainActivity.isMoveFocus = true;
            MainActivity.isMoveAndDrag = true;
        }

        @Override
        public void onItemClear() {
            Log.i("sinwhod", "onItemClear");
            // Clears both drag flags in either mode.
            MainActivity.isMoveAndDrag = false;
            MainActivity.isMoveFocus = false;
        }
    }
}
