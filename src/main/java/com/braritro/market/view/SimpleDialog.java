package com.braritro.market.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.braritro.market.view.base.BaseDialogFragment;

/**
 * Values are set through setters before the dialog is shown. They are kept only in fields, not in
 * the arguments bundle, which stays empty.
 */
public class SimpleDialog extends BaseDialogFragment {

    private String message;
    private String title;
    private int positiveButtonRes;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private int negativeButtonRes;
    private DialogInterface.OnClickListener neutralListener;
    private int neutralButtonRes;

    public static SimpleDialog newInstance() {
        Bundle args = new Bundle();

        SimpleDialog fragment = new SimpleDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // 0 means no button. A button appears only after a setter has given it a nonzero resource
        // id.
        if (positiveButtonRes != 0) {
            builder.setPositiveButton(positiveButtonRes, positiveListener);
        }
        if (negativeButtonRes != 0) {
            builder.setNegativeButton(negativeButtonRes, negativeListener);
        }
        if (neutralButtonRes != 0) {
            builder.setNeutralButton(neutralButtonRes, neutralListener);
        }
        return builder.create();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(int res, DialogInterface.OnClickListener listener) {
        this.positiveButtonRes = res;
        this.positiveListener = listener;
    }

    public void setNegativeButton(int res) {
        setNegativeButton(res, null);
    }

    public void setNegativeButtonRes(int res) {
        setNegativeButton(res, null);
    }

    public void setNegativeButton(int res, DialogInterface.OnClickListener listener) {
        this.negativeButtonRes = res;
        // Null is replaced by a listener that does nothing, so negativeListener is never null once
        // a negative button is set.
        this.negativeListener = listener == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // no action by default
            }
        } : listener;
    }
}
