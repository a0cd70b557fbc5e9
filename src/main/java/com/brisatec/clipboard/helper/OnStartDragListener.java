package com.brisatec.clipboard.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    // 드래그를 시작할 뷰홀더를 넘겨줌
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
