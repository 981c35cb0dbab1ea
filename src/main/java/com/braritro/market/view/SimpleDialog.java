/*
 * Builds an AlertDialog from an optional title, an optional message and up to three buttons, each
 * button given by a string resource id where 0 means the button is left out. onSaveInstanceState
 * writes only the text and resource ids, and onCreateDialog reads them back when the dialog is
 * recreated. Listeners live only in fields. After recreation the negative button gets a no-op
 * listener, while the positive and neutral buttons use whatever listener the new instance holds.
 */
package com.braritro.market.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.braritro.market.view.base.BaseDialogFragment;

/**
 * Values are set through setters before the dialog is shown. They are kept in fields and saved with
 * the instance state, not in the arguments bundle, which stays empty.
 */
public class SimpleDialog extends BaseDialogFragment {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITIVE_RES = "positiveButtonRes";
    private static final String KEY_NEGATIVE_RES = "negativeButtonRes";
    private static final String KEY_NEUTRAL_RES = "neutralButtonRes";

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
        // Restored values overwrite the fields. A recreated instance starts with no listeners, so
        // a restored negative button is given the default no-op listener through
        // setNegativeButton.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(KEY_MESSAGE);
            title = savedInstanceState.getString(KEY_TITLE);
            positiveButtonRes = savedInstanceState.getInt(KEY_POSITIVE_RES);
            negativeButtonRes = savedInstanceState.getInt(KEY_NEGATIVE_RES);
            neutralButtonRes = savedInstanceState.getInt(KEY_NEUTRAL_RES);
            if (negativeButtonRes != 0 && negativeListener == null) {
                setNegativeButton(negativeButtonRes);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // An id of 0 leaves that button out, so a dialog whose setters were never called has no
        // buttons, title or message.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MESSAGE, message);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_POSITIVE_RES, positiveButtonRes);
        outState.putInt(KEY_NEGATIVE_RES, negativeButtonRes);
        outState.putInt(KEY_NEUTRAL_RES, neutralButtonRes);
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

    /**
     * Same effect as setNegativeButton(int): sets the label and installs the no-op listener.
     */
    public void setNegativeButtonRes(int res) {
        setNegativeButton(res, null);
    }

    /**
     * A null listener is replaced by one that does nothing, so negativeListener is non-null after
     * any call here. The restore check in onCreateDialog relies on this to tell whether a listener
     * is present.
     */
    public void setNegativeButton(int res, DialogInterface.OnClickListener listener) {
        this.negativeButtonRes = res;
        this.negativeListener = listener == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // no action by default
            }
        } : listener;
    }
}
