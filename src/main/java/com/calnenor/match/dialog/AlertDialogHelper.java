/*
 * Shows a modal alert from the dialog_alert layout with a title, a message and two buttons, and
 * reports which button was pressed. showAlert fills and wires the views, then creates and shows a
 * non-cancelable AlertDialog. Each click handler dismisses the dialog and then calls the
 * AlertListener in the listener field, if one is set. The listener is read when a button is
 * pressed, so setListener may be called before or after showAlert.
 */
package com.calnenor.match.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnenor.match.R;

public class AlertDialogHelper {

    //定义一个AlertDialog对象
    private AlertDialog dialog = null;
    //定义接口监听对象
    private AlertListener listener;


    /**
     * 显示警告
     */
    public void showAlert(Context context, String tip, String subTip, String lefeText, String rightTest) {
       //定义一个view对象
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        //标题
        TextView title = (TextView) view.findViewById(R.id.dailog_title_textview);
        //内容文字
        TextView message = (TextView) view.findViewById(R.id.dailog_message_textview);
        //左边按钮文字
        Button cancel = (Button) view.findViewById(R.id.dailog_cancel_button);
        //右边按钮
        Button confirm = (Button) view.findViewById(R.id.dailog_confirm_button);
        //设置
        title.setText(tip);
        message.setText(subTip);
        //左边按钮
        cancel.setText(lefeText);
        // The left button cancels and the right one confirms. Because the dialog cannot be
        // cancelled by the back key or an outside touch, these two buttons are the only way a user
        // can close it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                dialog.dismiss();
                //监听对象若不为空，则响应此已经定义好的方法
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        //右边的按钮
        confirm.setText(rightTest);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                dialog.dismiss();
                //监听对象若不为空，则响应已经定义的onConfirm()方法
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        //创建一个AlertDialog对象
        dialog = new AlertDialog.Builder(context).create();
        //将view视图向这个Dialog对象注册
        dialog.setView(view);
        //使为不可点击取消
        dialog.setCancelable(false);
        //显现出来
        dialog.show();
    }
     /**
     * 设置监听
     */
    public void setListener(AlertListener listener) {
        // A null listener is allowed: both handlers check for null and then only dismiss.
        this.listener = listener;
    }
}
