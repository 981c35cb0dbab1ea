package com.braritro.market.view.base;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the app's dialogs. Subclasses build their dialog in onCreateDialog.
 */
public class BaseDialogFragment extends AppCompatDialogFragment {
}
