/*
 * Receives AlertDialogHelper button presses, after the dialog is dismissed.
 */
package com.calnenor.match.dialog;

public interface AlertListener {

    /**
     * 取消
     */
    void onCancel();
    /**
     * 确定
     */
    void onConfirm();
}
