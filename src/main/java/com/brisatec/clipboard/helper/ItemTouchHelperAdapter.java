package com.brisatec.clipboard.helper;

public interface ItemTouchHelperAdapter {

    // 아이템을 끌어서 옮김, 옮겨졌으면 true
    boolean onItemMove(int fromPosition, int toPosition);

    // 아이템을 밀어서 지움
    void onItemDismiss(int position);
}
