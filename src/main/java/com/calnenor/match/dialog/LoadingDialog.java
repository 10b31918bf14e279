package com.calnenor.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;

import com.calnenor.match.R;

public class LoadingDialog extends Dialog{

    /**
     * Ten-second timeout, ticking each second, that dismisses whichever loading dialog was created
     * last.
     */
    static CountDownTimer timer = new CountDownTimer(10*1000, 1000) {
         @Override
         public void onTick(long millisUntilFinished) {
         }
         @Override
         public void onFinish() {
             // instance may still be null if the timer fires before any dialog exists.
             if (instance!=null)
             instance.dismiss();
         }
     };

    private Context context = null;
    /**
     * Only the latest dialog is tracked; a new showLoading call for the same screen returns it again,
     * one for another screen replaces the reference to the previous one.
     */
    private static LoadingDialog instance;

    public LoadingDialog(Context context,int theme) {
        super(context, theme);
    }

    public static LoadingDialog showLoading(Context context){
        // Calling start again restarts the shared countdown, so each showLoading gets a full ten
        // seconds.
        timer.start();
        if (instance != null && instance.context == context) {
            return instance;
        }
        instance = new LoadingDialog(context,R.style.HRProgressDialog);
        instance.context = context;
        //view放入对话框
        instance.setContentView(R.layout.dialog_progress);
        //居中显示
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        //设置为不可点击取消
        instance.setCancelable(false);
        // The dialog is not shown here; the caller must call show() on the returned instance.
        return instance;
    }

    public static void hideLoading(){
        if (instance!=null) {
            //消失
            instance.dismiss();
            //停止计时器
            timer.cancel();
        }
    }

}
