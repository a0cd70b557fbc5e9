package com.brisatec.clipboard.helper;

public interface ItemTouchHelperViewHolder {

    // 아이템을 잡았을 때
    void onItemSelected();

    // 아이템을 놓았을 때
    void onItemClear();
}
