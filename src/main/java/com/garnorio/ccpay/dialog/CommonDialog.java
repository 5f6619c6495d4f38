/*
 * Wraps AlertDialog.Builder with chainable setters and forwards button presses to a single
 * OnDialogClickListener; the builder is configured first, show creates the dialog, and dismiss
 * closes it.
 */
package com.garnorio.ccpay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用的两按钮对话框
 */
public class CommonDialog implements DialogInterface.OnClickListener {

    public interface OnDialogClickListener {

        void onNegativeClick();

        void onPositiveClick();
    }

    private final AlertDialog.Builder builder;
    /**
     * Must be set before any button is pressed, since onClick calls it without a null check.
     */
    private OnDialogClickListener listener;
    private AlertDialog dialog;

    public CommonDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CommonDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * Registering this object as the button handler is what routes presses to onClick.
     */
    public CommonDialog setNegativeText(String text) {
        builder.setNegativeButton(text, this);
        return this;
    }

    public CommonDialog setPositiveText(String text) {
        builder.setPositiveButton(text, this);
        return this;
    }

    public CommonDialog setListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call builds and shows a new dialog and replaces the stored one.
     */
    public void show() {
        dialog = builder.show();
    }

    /**
     * Valid only after show has stored a dialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than the positive one, a neutral button included, is reported as
        // negative.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onPositiveClick();
        } else {
            listener.onNegativeClick();
        }
    }
}
