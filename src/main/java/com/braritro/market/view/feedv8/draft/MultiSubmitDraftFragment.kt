/*
 * Shows the draft list as a Compose screen. Drafts come from a fragment-scoped RoughDraftViewModel
 * flow, and the header shows their count next to a clear-all button. Each row shows the text with
 * a relative time. Tapping a row hands its parsed draft to the activity-scoped
 * MultiSubmitViewModel, while delete and clear go back to the drafts view model.
 */
package com.braritro.market.view.feedv8.draft

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitViewModel
import com.braritro.market.view.goodsRanking.ThemeLocals

/**
 * The composer's draft page: the saved drafts, newest first; a draft opens in its editor on this
 * page (MultiSubmitViewModel.setDraft), and each can be deleted, or all cleared.
 */
class MultiSubmitDraftFragment : Fragment() {

    /**
     * Scoped to this fragment, while submitViewModel is scoped to the host activity, so setDraft
     * lands on the same instance the activity's other fragments get.
     */
    private val draftsViewModel: RoughDraftViewModel by viewModels()
    private val submitViewModel: MultiSubmitViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                ThemeLocals.Provide {
                    // Starts as an empty list, so the header reads 0 until the flow first emits.
                    // Later emissions recompose the header and the list together.
                    val drafts by draftsViewModel.filteredDrafts.collectAsState(emptyList())
                    Column(Modifier.fillMaxSize()) {
                        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text("草稿箱（${drafts.size}）", Modifier.weight(1f), fontSize = 16.sp)
                            TextButton(onClick = { draftsViewModel.clearDrafts() }) { Text("清空") }
                        }
                        LazyColumn(Modifier.fillMaxSize()) {
                            // Rows are keyed by draft id, so removing one row does not disturb the
                            // state of its neighbours. Ids must be unique within the list.
                            items(drafts, key = { it.id }) { draft ->
                                Row(
                                    Modifier.fillMaxWidth()
                                        .clickable { draft.draft?.let { submitViewModel.setDraft(it) } }
                                        .padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // weight(1f) lets the text column take the width left over
                                    // after the delete button.
                                    Column(Modifier.weight(1f)) {
                                        // Falls back to the title only when the content is blank,
                                        // and ellipsizes after two lines.
                                        Text(draft.content.ifBlank { draft.title }, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                        // time is in epoch milliseconds and is shown relative to
                                        // now; a draft saved five minutes ago reads as a localized
                                        // "5 minutes ago".
                                        Text(DateUtils.getRelativeTimeSpanString(draft.time).toString(), fontSize = 12.sp)
                                    }
                                    TextButton(onClick = { draftsViewModel.deleteDraft(draft) }) { Text("删除") }
                                }
                                Divider()
                            }
                        }
                    }
                }
            }
        }
}
