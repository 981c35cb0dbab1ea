/*
 * Turns the feed content holder's title field into a question search box that feeds a shared view
 * model. Title edits become a flow: repeats are dropped, a trailing full-width question mark is
 * stripped, input is debounced and kept only while the title has focus, and then the field's
 * screen rectangle and the query are written to the view model. A full-screen Compose list is laid
 * over the activity's content frame on first need, in edit mode or after an edit event. The list's
 * visibility and a back-press handler both follow whether the view model holds any questions.
 * Focus changes on the title manage auto-advance and the closing question mark, and EventBus
 * registration is paired between view creation and destruction.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.extend.getScreenRect
import com.braritro.market.extend.registerSubscriber
import com.braritro.market.extend.unregisterSubscriber
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feedv8.NormalFeedContentHolder
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionContentHolder(iScreen: MultiSubmitHost) : NormalFeedContentHolder(iScreen) {

    private val screen: MultiSubmitHost = iScreen

    /**
     * Scoped to the host activity, so the Compose list and this holder share the same question,
     * query and anchor state.
     */
    private val viewModel: QuestionRelationViewModel by iScreen.hostActivity.viewModels()

    private var composeView: ComposeView? = null

    /**
     * Runs its setup at most once: the null check makes any later call a no-op, so edit mode and
     * the edit event cannot add a second overlay.
     */
    private fun ensureComposeView() {
        if (composeView == null) {
            composeView = ComposeView(screen.hostActivity)
            val frameLayout = ContextUtils.getContentFrameLayout(screen.hostActivity)
            // The list covers the whole content frame.
            frameLayout.addView(composeView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            composeView?.setContent { QuestionRelationList() }
            // 需要支持在此页面动态监听返回手势
            val onBackPressedCallback =
                object : OnBackPressedCallback(false) {
                    override fun handleOnBackPressed() {
                        // Clearing the questions makes the state flow below emit false, which
                        // hides the list and disables this callback again.
                        viewModel.clearQuestions()
                    }
                }

            // distinctUntilChanged reacts only to empty/non-empty flips. Going from empty to one
            // question shows the list, while going from one to two emits nothing.
            viewModel.getQuestionsState().map { it.isNotEmpty() }.distinctUntilChanged().onEach { enable ->
                onBackPressedCallback.isEnabled = enable
                TransitionManager.beginDelayedTransition(frameLayout)
                composeView?.visibility = if (enable) View.VISIBLE else View.GONE
            }.launchIn(screen.getLifecycleScope())

            // Bound to the lifecycle owner, so the dispatcher drops the callback when that owner
            // is destroyed.
            screen.hostActivity
                .onBackPressedDispatcher
                .addCallback(screen.getLifecycleOwner(), onBackPressedCallback)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMultiSubmitEditEventChanged(event: MultiSubmitEditEvent) {
        event.runIfEditable(activity) {
            ensureComposeView()
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater): View {
        super.onCreateContentView(inflater)

        binding.editTitle.setOnFocusChangeListener(object : View.OnFocusChangeListener {

            // Holds the active watcher so that regaining focus replaces it instead of stacking
            // another one.
            var textWatcher: TextWatcher? = null
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    /**
                     * 用户输入问号后自动跳转下一个
                     */
                    val watcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            if (s.isNullOrBlank()) return
                            val qMark = "？"
                            // Fires only when one character is typed at the end and it is the
                            // full-width question mark. Typing it after "ab" gives start 2, length
                            // 3, before 0 and count 1. Pasting "x？" gives count 2 and does not
                            // fire.
                            if (start == s.length - 1 && before == 0 && count == 1 && s.subSequence(start, s.length).toString() == qMark) {
                                binding.editText.requestFocus()
                                // 我们只Auto Focus一次，用户自己删除甚至重新插入就不再Auto focus
                                binding.editTitle.removeTextChangedListener(textWatcher)
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {

                        }
                    }
                    // Removes the earlier watcher, if any, so at most one auto-advance watcher is
                    // attached.
                    binding.editTitle.removeTextChangedListener(textWatcher)
                    binding.editTitle.addTextChangedListener(watcher)
                    textWatcher = watcher
                    return
                }
                // On focus loss, this clears the questions and ensures a non-blank title ends with
                // the mark. Appending also triggers the flow watcher below, but the focus filter
                // drops that text.
                try {
                    viewModel.clearQuestions()
                    val text = binding.editTitle.text
                    if (text.isNullOrBlank()) return
                    if (!binding.editTitle.text.toString().endsWith("？")) {
                        binding.editTitle.text.append("？")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }

        })
        titleController.setEnabled(false)
        // Collection pauses whenever the screen is not resumed.
        screen.getLifecycleScope().launchWhenResumed {
            callbackFlow {
                val textWatcher =
                    object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            Log.d("Question", "trySend: ${s?.toString()}")
                            trySend(s?.toString() ?: "")
                        }
                    }
                binding.editTitle.addTextChangedListener(textWatcher)
                // Cancelling the collection detaches the watcher.
                awaitClose {
                    binding.editTitle.removeTextChangedListener(textWatcher)
                }
            }.distinctUntilChanged()
                .map {
                    // The mark is stripped so that "ab？" queries as "ab". This runs after the
                    // duplicate check, so typing the mark can emit the same query twice, and the
                    // 500 ms debounce then keeps only the last value.
                    if (it.endsWith("？")) {
                        return@map it.substring(startIndex = 0, endIndex = it.length - 1)
                    }
                    return@map it
                }.debounce(500)
                .filter {
                    // The focus check runs after the debounce, so it uses the focus state 500 ms
                    // after the last edit.
                    binding.editTitle.hasFocus()
                }
                .collect { title ->
                    viewModel.getAnchorRectState().value = binding.editTitle.getScreenRect()
                    viewModel.getQueryState().value = title
                }
        }
        // In edit mode the list is created right away. Otherwise it waits for an editable
        // MultiSubmitEditEvent.
        if (activity.isEditMode) {
            ensureComposeView()
        }

        EventBus.getDefault().registerSubscriber(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onCreateContentView, so the bus stops delivering events to a
        // destroyed view.
        EventBus.getDefault().unregisterSubscriber(this)
    }
}
