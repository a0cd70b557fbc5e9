package com.brisatec.clipboard;

/**
 * Watches the clipboard: listeners are called with the new text when a change is found between
 * beginMonitoring and stopMonitoring.
 */
public interface IClipboardManager {

    // 클립보드 변경 이벤트 리스너 추가
    public void addClipboardChangeListener(ClipboardChangeListener l);

    // 클립보드 변경 이벤트 제거
    public void removeClipboardChangeListener(ClipboardChangeListener l);

    // 클립보드 데이터 업데이트
    public void setCurrentClip(String str);

    // 클립보드 변경 체크 시작
    public void beginMonitoring();

    // 클립보드 변경 체크 종료
    public void stopMonitoring();

    // 클립보드 데이터 가져옴
    public String getCurrentClip();

    // 클립보드 변경 이벤트 리스너
    public static interface ClipboardChangeListener {

        /**
         * 클립보드 변경됐을때 리스너, 변경된데이터 입력으로 전달됨
         * @param str 변경된 데이터
         */
        public void onClipboardChange(String str);
    }
}
