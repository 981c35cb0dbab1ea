/*
 * Shows a dialog that creates a new album, or edits an existing one, from a title and a
 * description. The ALBUM_ID argument picks the mode: when it is present the dialog edits that
 * album and fills its fields from the view model given to setViewModel, so that setter must be
 * called before the dialog is created. On confirm, a progress dialog opens, both fields are
 * checked for text, and an Rx request chain runs. In create mode the chain is createAlbum, then an
 * optional addAlbumItem, then editAlbum, and it ends by opening the new album's page. In edit mode
 * the chain is editAlbum, then the view model is updated and an AlbumEditedEvent is posted. The
 * running request is kept in a field so that cancelling the progress dialog, or dismissing this
 * one, can unsubscribe it.
 */
package com.braritro.market.view.album

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import org.greenrobot.eventbus.EventBus
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.DialogAlbumCreateBinding
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import com.braritro.market.model.AlbumItem
import com.braritro.market.util.RxUtils
import com.braritro.market.util.ThemeUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.base.BaseDialogFragment
import com.braritro.market.view.compose.ProgressDialogHelper
import com.braritro.market.widget.ToastUtils
import com.braritro.market.event.AlbumEditedEvent
import rx.Subscription
import rx.functions.Action1

class AlbumCreatedDialog : BaseDialogFragment() {
    private lateinit var binding: DialogAlbumCreateBinding
    /**
     * Holds the create-mode request so it can be unsubscribed from the progress dialog's cancel
     * listener or from onDismiss.
     */
    private var createSubscription: Subscription? = null
    private var dismissCallback: (() -> Unit)? = null
    private var editSubscription: Subscription? = null
    /**
     * Set once in onCreateDialog and read by the confirm handler to choose the request, the
     * progress text and which subscription to cancel.
     */
    private var isEditMode = false
    private var viewModel: AlbumDetailViewModel? = null
    private var albumId: String? = null
    private var description: String? = null
    /**
     * Filled from the createAlbum result and then used by the add-item call, the edit call and the
     * album page launch.
     */
    private var newAlbumId: String? = null
    private var albumItem: AlbumItem? = null
    private var title: String? = null

    /**
     * The callback runs only when the create chain completes, just before the progress dialog
     * closes. The edit path never calls it.
     */
    fun setDismissCallback(value: () -> Unit) {
        this.dismissCallback = value
    }

    /** The album page's state, which fills the dialog in edit mode and takes the saved values. */
    fun setViewModel(viewModel: AlbumDetailViewModel?) {
        this.viewModel = viewModel
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Both subscriptions are passed to RxUtils.unsubscribe so that a request still in flight
        // stops delivering results to a dialog that is gone.
        super.onDismiss(dialog)
        RxUtils.unsubscribe(this.createSubscription)
        RxUtils.unsubscribe(this.editSubscription)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = LayoutInflater.from(getActivity())
        val dialogAlbumCreateBinding = DataBindingUtil.inflate<DialogAlbumCreateBinding>(
            inflater,
            R.layout.dialog_album_create,
            null,
            false
        )
        this.binding = dialogAlbumCreateBinding
        val mTitleView = dialogAlbumCreateBinding.dialogTitleView
        val mConfirmView = this.binding.dialogConfirm
        val mCancelView = this.binding.dialogCancel
        val arguments = this.arguments
        // The mode depends only on this value. For example, "42" gives edit mode, while a missing
        // key or "" gives create mode.
        this.albumId = arguments?.getString("ALBUM_ID")
        // On API 33 and above the typed getParcelable is used. Older versions read the value
        // untyped and cast it, and a missing item stays null through the nullable cast.
        this.albumItem = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("ALBUM_ITEM", AlbumItem::class.java)
        } else {
            arguments?.getParcelable<Parcelable>("ALBUM_ITEM") as AlbumItem?
        }
        if (!TextUtils.isEmpty(this.albumId)) {
            this.isEditMode = true
            // viewModel is null unless setViewModel was called, and then both fields start empty.
            title = this.viewModel?.getTitle()
            description = this.viewModel?.getDescription()
            mTitleView.text = this.getString(R.string.edit_an_album)
            this.binding.titleInput.setText(title)
            this.binding.descriptionInput.setText(description)
            // The cursor moves to the end only when both values have text. For example, the title
            // "Games" puts the selection at 5. This guard also keeps the !! below from meeting
            // null.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
                this.binding.titleInput.setSelection(
                    title!!.length
                )
                this.binding.descriptionInput.setSelection(
                    description!!.length
                )
            }
        }
        // One accent color tints the hints, both buttons and both edit fields.
        val accentColor = ThemeManager.getInstance().getColorAccent()
        this.binding.titleLayout.setHintTextColor(
            ColorStateList.valueOf(
                ThemeManager.getInstance().getColorAccent()
            )
        )
        this.binding.descriptionLayout.setHintTextColor(
            ColorStateList.valueOf(
                ThemeManager.getInstance().getColorAccent()
            )
        )
        mConfirmView.setTextColor(accentColor)
        mCancelView.setTextColor(accentColor)
        val descriptionEditText =
            this.binding.descriptionLayout.editText
        val titleEditText =
            this.binding.titleLayout.editText
        // TextInputLayout.editText is nullable, so tinting is skipped when a layout has no field.
        if (descriptionEditText != null) {
            ThemeUtils.tintEditText(descriptionEditText, accentColor)
        }
        if (titleEditText != null) {
            ThemeUtils.tintEditText(titleEditText, accentColor)
        }
        ViewUtils.setOnClickListener(mConfirmView) {
            val dialog = ProgressDialogHelper.show(
                this@AlbumCreatedDialog.requireActivity(), if (this@AlbumCreatedDialog.isEditMode) this@AlbumCreatedDialog.getString(
                    R.string.saving
                ) else this@AlbumCreatedDialog.getString(R.string.creating), true
            )
            // Cancelling the progress dialog unsubscribes only the request for the current mode.
            dialog.setOnCancelListener {
                RxUtils.unsubscribe(
                    if (this@AlbumCreatedDialog.isEditMode) this@AlbumCreatedDialog.editSubscription else this@AlbumCreatedDialog.createSubscription
                )
            }
            // The fields are reread from the inputs, replacing the view model values loaded
            // earlier. Both must be non-empty.
            this@AlbumCreatedDialog.title = this@AlbumCreatedDialog.binding.titleInput.text.toString()
            this@AlbumCreatedDialog.description = this@AlbumCreatedDialog.binding.descriptionInput.text.toString()
            if (!TextUtils.isEmpty(this@AlbumCreatedDialog.title) && !TextUtils.isEmpty(this@AlbumCreatedDialog.description)) {
                if (!this@AlbumCreatedDialog.isEditMode) {
                    val createRequest =
                        DataManager.getInstance().createAlbum(this@AlbumCreatedDialog.title, this@AlbumCreatedDialog.description).map(RxUtils.checkResult())
                    // Create the album, add the passed item to it, then save its title and description
                    val subscription = createRequest.flatMap {
                        // The createAlbum payload is taken as the new album's id.
                        this@AlbumCreatedDialog.newAlbumId = it.data as String?
                        val albumItem = this@AlbumCreatedDialog.albumItem
                        val edit = DataManager.getInstance().editAlbum(
                            this@AlbumCreatedDialog.newAlbumId,
                            this@AlbumCreatedDialog.title,
                            this@AlbumCreatedDialog.description
                        )
                        // The passed item is added first, and the album is saved once it is in.
                        if (albumItem != null) {
                            // The add result goes through checkResult before editAlbum is chained
                            // on. A failed add therefore reaches the error handler, and the title
                            // and description are not saved.
                            DataManager.getInstance().addAlbumItem(
                                this@AlbumCreatedDialog.newAlbumId,
                                albumItem.packageName,
                                albumItem.title,
                                albumItem.url,
                                albumItem.note,
                                -1,
                                albumItem.logoUrl
                            ).map(RxUtils.checkResult()).flatMap { edit }
                        } else {
                            // When no item was passed, the save follows the create step directly.
                            edit
                        }
                    }.compose(RxUtils.applySchedulers()).subscribe(
                        {
                            // On success the progress dialog closes and the new album's page
                            // opens. This dialog is left for the completion handler.
                            dialog.dismiss()
                            ActionManager.startAlbumDetailActivity(
                                this@AlbumCreatedDialog.activity,
                                this@AlbumCreatedDialog.newAlbumId
                            )
                        },
                        Action1<Throwable> { error: Throwable ->
                            dialog.dismiss()
                            // On failure only the progress dialog closes, so this dialog stays
                            // open with the typed text.
                            ToastUtils.showError(
                                this@AlbumCreatedDialog.activity,
                                error
                            )
                        },
                        {
                            // This runs after a successful chain, because an error ends the stream
                            // without completing it.
                            this@AlbumCreatedDialog.dismissCallback?.invoke()
                            dialog.dismiss()
                        }
                    )
                    this@AlbumCreatedDialog.createSubscription = subscription
                } else {
                    val subscription =
                        DataManager.getInstance().editAlbum(this@AlbumCreatedDialog.albumId, this@AlbumCreatedDialog.title, this@AlbumCreatedDialog.description).map(RxUtils.checkResult()).compose(RxUtils.applySchedulers()).subscribe(
                            {
                                // Edit mode requires a view model here, because !! throws if
                                // setViewModel was never called.
                                this@AlbumCreatedDialog.viewModel!!.setTitle(this@AlbumCreatedDialog.title)
                                this@AlbumCreatedDialog.viewModel!!.setDescription(this@AlbumCreatedDialog.description)
                                // Posting the saved values lets other subscribers update that
                                // album without reloading it.
                                EventBus.getDefault().post(
                                    AlbumEditedEvent(
                                        this@AlbumCreatedDialog.albumId,
                                        this@AlbumCreatedDialog.title,
                                        this@AlbumCreatedDialog.description
                                    )
                                )
                                dialog.dismiss()
                                // After a successful edit, both the progress dialog and this
                                // dialog close.
                                this@AlbumCreatedDialog.dismiss()
                            },
                            Action1<Throwable> { error: Throwable ->
                                dialog.dismiss()
                                // Unlike the create path, an edit failure closes this dialog too
                                // and then shows the error.
                                this@AlbumCreatedDialog.dismiss()
                                ToastUtils.showError(
                                    this@AlbumCreatedDialog.activity,
                                    error
                                )
                            },
                            {
                                dialog.dismiss()
                            }
                        )
                    this@AlbumCreatedDialog.editSubscription = subscription
                }
            } else {
                // If either field is blank, no request is made. A message is shown and the
                // progress dialog closes, while this dialog stays open.
                ToastUtils.show(
                    this@AlbumCreatedDialog.activity,
                    this@AlbumCreatedDialog.getString(R.string.album_empty_message)
                )
                dialog.dismiss()
            }
        }
        // Cancel closes the dialog held by this fragment, which triggers onDismiss and its
        // unsubscribes.
        ViewUtils.setOnClickListener(mCancelView) { this@AlbumCreatedDialog.dialog?.dismiss() }
        builder.setView(this.binding.root)
        // A cancelable dialog can also be closed with back or an outside tap, which reaches
        // onDismiss as well.
        builder.setCancelable(true)
        return builder.create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AlbumCreatedDialog {
            val dialogFragment = AlbumCreatedDialog()
            // An empty Bundle is always set, so requireArguments in the edit factory cannot throw.
            val args = Bundle()
            dialogFragment.setArguments(args)
            return dialogFragment
        }

        /** The dialog in edit mode for the album; its viewModel fills the fields. */
        @JvmStatic
        fun newInstance(albumId: String?, title: String?, description: String?): AlbumCreatedDialog {
            // Only the album id is stored. The fields are filled from the view model instead of
            // the title and description passed here.
            val dialogFragment = newInstance()
            dialogFragment.requireArguments().putString("ALBUM_ID", albumId)
            return dialogFragment
        }
    }
}
