package com.qualevel.gsfaceview.utils;

import android.content.Context;

import com.qualevel.gsfaceview.widgets.dialog.NormalDialog;
import com.qualevel.gsfaceview.widgets.dialog.SignTipDialog;

/**
 * Shows the app's tip and confirm dialogs in one call.
 */
public class MyDialogUtils {

    /**
     * A null or empty left text leaves only the right button.
     */
    public static void alertNormalDialog(Context context, String title, String left, String right,
                                         NormalDialog.OnButtonClickListener listener) {
        NormalDialog dialog = new NormalDialog(context);
        // show() comes first, as it creates the dialog's views before they are styled and filled.
        dialog.show();
        dialog.setUI();
        dialog.setContents(title, left, right, listener);
    }

    public static void alertSignTipDialog(Context context, String title, String confirm,
                                          SignTipDialog.OnButtonClickListener listener) {
        SignTipDialog dialog = new SignTipDialog(context);
        dialog.show();
        dialog.setUI();
        dialog.setContents(title, confirm, listener);
    }
}
