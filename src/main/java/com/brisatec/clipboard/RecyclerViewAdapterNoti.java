/*
 * Shows each saved clip's content and date in a read-only list with no listeners of its own; the
 * caller attaches the tap handling.
 */
package com.brisatec.clipboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerViewAdapterNoti extends RecyclerView.Adapter<RecyclerViewAdapterNoti.ItemViewHolder> {

    public ArrayList<CustomView> mItems;

    public RecyclerViewAdapterNoti(Context context, ArrayList<CustomView> items) {
        // Keeps the caller's list itself, not a copy, so changes the caller makes show up after a
        // notify or a fresh layout.
        mItems = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rcy_noti_item_layout, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.content.setText(mItems.get(position).getContent());
        holder.date.setText(mItems.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so the window simply shows nothing.
        return mItems.size();
    }

    /**
     * Caches the two text views once per inflated row, so binding only has to set text.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView content, date;

        public ItemViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }
}
