/*
 * Keeps at most one loading dialog app-wide in static state and closes it automatically after a
 * timeout. Each show method first drops a dialog owned by a different screen. If no dialog is
 * held, it builds one with its own layout. On a fresh show it posts a runnable that ticks once a
 * second, raising the shared delay counter until it reaches 10 and then calling dismissDialog. A
 * repeated show resets delay to push the timeout back without starting a second tick chain,
 * because the runnable is only posted when the dialog was not already showing.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

/*******************************************************************************
 * Description:加载Dialog
 ******************************************************************************/

public class LoadDialogUtils {

    /**
     * Seconds counted toward the timeout, shared by every show method and the runnable. Dismissal
     * happens when it reaches 10, so starting at 0 gives about ten seconds.
     */
    private static int delay = 0;
    /**
     * The single dialog held across calls; null means the next show builds a new one.
     */
    private static Dialog dialog;
    private static Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks(runnable) cancels whichever tick is pending.
     */
    private static MyRunnable runnable = new MyRunnable();

    /**
     * A dialog left from another screen (which may be gone with its window) is closed and dropped,
     * so the next show builds one for this screen.
     */
    private static void dropIfOtherOwner(Context context) {
        if (dialog != null && dialog.getOwnerActivity() != context) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // its window went with its screen
            }
            // Cleared even if dismiss threw, and the pending tick is removed so the old countdown
            // cannot close the next dialog.
            dialog = null;
            if (handler != null){
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * A dialog owned by the screen it is shown from, so dropIfOtherOwner keeps it for that screen.
     */
    private static Dialog newDialog(Context context) {
        Dialog created = new Dialog(context, R.style.ProgressDialog);
        if (context instanceof Activity) {
            created.setOwnerActivity((Activity) context);
        }
        return created;
    }

    /**
     * If the dialog already exists for the same screen, the layout from its first creation is
     * kept and only the timeout restarts.
     */
    public static void showDialog(final Context context) {
        dropIfOtherOwner(context);
        if (dialog == null) {
            // 创建自定义样式dialog
            dialog = newDialog(context);
            dialog.setContentView(R.layout.loadinglayout);
            TextView tv_scrip = dialog.findViewById(R.id.tv_scrip);
            tv_scrip.setVisibility(View.INVISIBLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // 点击加载框以外的区域
        }
        // Reset even when already showing, so the running tick chain starts counting from zero
        // again.
        delay = 0;
        if (!dialog.isShowing()) {
            dialog.show();
            if (handler != null){
                handler.post(runnable);
            }
        }
    }

    public static void showDialog(final Context context, String msg) {
        dropIfOtherOwner(context);
        if (dialog == null) {
            // 创建自定义样式dialog
            dialog = newDialog(context);
            dialog.setContentView(R.layout.loadinglayout);
            TextView tv_scrip = dialog.findViewById(R.id.tv_scrip);
            // The message is written only when the dialog is built; a later call with other text
            // on the same screen leaves the first text.
            tv_scrip.setText(msg);
            tv_scrip.setVisibility(View.VISIBLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        delay = 0;
        if (!dialog.isShowing()) {
            dialog.show();
            if (handler != null){
                handler.post(runnable);
            }
        }
    }

    public static void showDialog(final Context context, int delays) {
        dropIfOtherOwner(context);
        if (dialog == null) {
            // 创建自定义样式dialog
            dialog = newDialog(context);
            dialog.setContentView(R.layout.loadinglayout);
            TextView tv_scrip = dialog.findViewById(R.id.tv_scrip);
            tv_scrip.setVisibility(View.INVISIBLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // 点击加载框以外的区域
        }
        // Unlike the other show methods, delay is not reset here, so a dialog already showing
        // keeps its current countdown.
        if (!dialog.isShowing()) {
            dialog.show();
            if (handler != null){
                // Starts the counter so it reaches 10 after the given number of ticks. For
                // delays=3, delay=7; the runs at 0s, 1s and 2s raise it to 10, and the run at 3s
                // dismisses. With delays=0 the first run dismisses.
                delay = 10 - delays;
                handler.post(runnable);
            }
        }
    }

    public static void dialog_type(final Context context, String msg) {
        dropIfOtherOwner(context);
        if (dialog == null) {
            // 创建自定义样式dialog
            dialog = newDialog(context);
            dialog.setContentView(R.layout.uploadinglayout);
            TextView tv_type = dialog.findViewById(R.id.tv_type);
            TextView tv_progress = dialog.findViewById(R.id.tv_progress);
            // The given action text gets a fixed prefix, and the progress line gets a fixed wait
            // text.
            tv_type.setText("正在" + msg);
            tv_progress.setText("请稍后");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false); // 点击加载框以外的区域
        }
        delay = 0;
        if (!dialog.isShowing()) {
            dialog.show();
            if (handler != null){
                handler.post(runnable);
            }
        }
    }

    public static void dismissDialog() {
        // The reference is cleared only for a dialog that was showing; one that is held but hidden
        // stays for reuse.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Cancels any pending tick, so an early manual dismiss stops the countdown.
        if (handler != null){
            handler.removeCallbacks(runnable);
            delay = 0;
        }
    }

    // 超时后自动关闭加载框
    private static class MyRunnable implements Runnable{
        @Override
        public void run() {
            // Checks before incrementing, so the check at 10 runs one second after the tick that
            // set it.
            if (delay == 10){
                dismissDialog();
            }else {
                if (handler != null){
                    handler.postDelayed(this,1000);
                    delay++;
                }
            }
        }
    }

}
