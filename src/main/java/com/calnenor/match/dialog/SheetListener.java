/*
 * Receives which of BottomSheetHelper's four buttons was pressed, after the sheet is dismissed.
 */
package com.calnenor.match.dialog;

public interface SheetListener {
    /**
     * 第一项选项
     */
    void onFirstOption();

    /**
     * 第二项选项
     */
    void onSecondOption();

    /**
     * 第三项选项
     */
    void onThirdOption();

    /**
     * 取消选项
     */
    void onCancelOption();
}
