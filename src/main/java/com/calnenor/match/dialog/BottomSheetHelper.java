/*
 * Shows a cancelable bottom sheet from the dialog_sheet layout, with three option buttons and a
 * cancel button, and forwards each press to the SheetListener set through setListener. showSheet
 * labels and wires the buttons, creates a BottomSheetDialog around them and shows it. It then
 * makes the sheet container's background transparent. Each click dismisses the sheet before
 * calling its listener method.
 */
package com.calnenor.match.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calnenor.match.R;

public class BottomSheetHelper {

    /**
     * Holds the sheet most recently created by showSheet. The click handlers read this field when
     * pressed, so they dismiss that sheet.
     */
    private BottomSheetDialog dialog = null; //定义BottomSheetDialog类对象
    /**
     * The handlers call this without a null check, so it must be set before any button is pressed.
     */
    private SheetListener listener; //定义一个接口监听对象


    /**
     *
     * @param context
     * @param firstButtontext   第一个按钮文字
     * @param secondButtontext  第二个按钮文字
     * @param thirdButtontext   第三个按钮文字
     * @param cancelButtontext  取消按钮文字
     */
    public void showSheet(Context context, String firstButtontext, String secondButtontext, String thirdButtontext, String cancelButtontext) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sheet, null);
        Button first = (Button) view.findViewById(R.id.dailog_sheet1_button);
        Button second = (Button) view.findViewById(R.id.dailog_sheet2_button);
        Button third = (Button) view.findViewById(R.id.dailog_sheet3_button);
        Button cancel = (Button) view.findViewById(R.id.dailog_cancel_button);
        first.setText(firstButtontext);
        //第一个按钮响应方法
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onFirstOption();
            }
        });
        second.setText(secondButtontext);
        //第二个按钮响应方法
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onSecondOption();

            }
        });

        third.setText(thirdButtontext);
        //第三个按钮响应方法
        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onThirdOption();
            }
        });

        cancel.setText(cancelButtontext);
        //取消按钮响应方法
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the sheet by the back key or an outside touch dismisses it without
                // calling onCancelOption; only this button reports a cancel.
                listener.onCancelOption();
            }
        });
        //创建BottomSheetDialog对象
        dialog = new BottomSheetDialog(context);
        //Dialog对象与view视图相连接
        dialog.setContentView(view);
        //设置为可点击取消
        dialog.setCancelable(true);
        //显示对话框
        dialog.show();
        //底部弹窗背景设为透明
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
    }

    //设置监听事件
    public void setListener(SheetListener listener) {
        this.listener = listener;
    }

}
