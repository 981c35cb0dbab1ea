/*
 * Lets the user choose who may reply to a feed, among four options stored as codes 0 to 3.
 * newInstance packs the feed id and current code into arguments; onCreateDialog checks the
 * matching radio option, and every later change of checked option sends the new code to the
 * server, shows a toast with the outcome and on success posts a ReplyModeEvent. Each option click
 * also dismisses the dialog.
 */
package com.braritro.market.view.feedv8

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.braritro.market.manager.ApiManager
import org.greenrobot.eventbus.EventBus
import com.braritro.market.R
import com.braritro.market.util.RxUtils
import com.braritro.market.view.base.BaseDialogFragment
import com.braritro.market.widget.ToastUtils
import databinding.FeedReplyControlDialogBinding
import event.ReplyModeEvent
import com.braritro.market.ThemeManager
import kotlin.jvm.JvmStatic

class FeedReplyControlDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val binding: FeedReplyControlDialogBinding =
            DataBindingUtil.inflate(inflater, R.layout.feed_reply_control_dialog, null, false)
        val arguments = arguments
        val id = arguments?.getString("id")
        val value = arguments?.getInt("value")

        binding.title.text = "动态回复控制"
        binding.radioGroup.check(R.id.option_everyone)
        binding.optionEveryone.setOnClickListener {
            binding.radioGroup.check(R.id.option_everyone)
            dismiss()
        }
        binding.optionEveryone.text = "所有人可回复"
        binding.optionFollowed.text = "仅我关注的人"
        binding.optionFollowers.text = "仅关注我的人"
        binding.optionDisabled.text = "关闭回复"
        // Preselects the current mode; a missing argument or a code outside 0 to 3 leaves everyone
        // checked. This runs before the change listener is attached, so it sends no request.
        when (value) {
            0 -> binding.radioGroup.check(R.id.option_everyone)
            1 -> binding.radioGroup.check(R.id.option_disabled)
            2 -> binding.radioGroup.check(R.id.option_followed)
            3 -> binding.radioGroup.check(R.id.option_followers)
        }
        binding.optionFollowed.setOnClickListener {
            binding.radioGroup.check(R.id.option_followed)
            dismiss()
        }
        binding.optionFollowers.setOnClickListener {
            binding.radioGroup.check(R.id.option_followers)
            dismiss()
        }
        binding.optionDisabled.setOnClickListener {
            binding.radioGroup.check(R.id.option_disabled)
            dismiss()
        }
        var replyMode = 0

        // Fires only when the checked id changes, so clicking the option already checked just
        // dismisses without a request. Example: choosing option_followed sets replyMode 2 and
        // sends setFeedReplyControl(id, 2).
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.option_everyone -> replyMode = 0
                R.id.option_disabled -> replyMode = 1
                R.id.option_followed -> replyMode = 2
                R.id.option_followers -> replyMode = 3
            }
            ApiManager.getInstance().setFeedReplyControl(id, replyMode)
                .compose(RxUtils.apiCommonToMain())
                .subscribe({
                    ToastUtils.showToast(ThemeManager.getContext(), "设置成功")
                    // id!! throws if the dialog was created without an id argument; newInstance
                    // always supplies one.
                    ReplyModeEvent(id!!, replyMode).let(EventBus.getDefault()::post)
                }) {
                    ToastUtils.showError(ThemeManager.getContext(), it)
                }
        }
        return AlertDialog.Builder(activity)
            .setView(binding.root)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String, value: Int): FeedReplyControlDialog {
            // The keys "id" and "value" must match the ones read back in onCreateDialog.
            val bundle = Bundle().apply {
                putString("id", id)
                putInt("value", value)
            }
            return FeedReplyControlDialog().apply {
                arguments = bundle
            }
        }
    }
}
