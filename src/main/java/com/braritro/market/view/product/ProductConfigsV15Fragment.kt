/*
 * Shows a product's configuration as a scrolling list of cards, drawn entirely in Compose inside a
 * ComposeView. onCreateView builds the view and feeds window insets into a Compose state that
 * ProductConfigView reads to pad the bottom of the list. onViewCreated asks the view model to load
 * data for the "product_config_id" argument. ProductConfigView collects the view model's UI state
 * and renders the cards through ConfigCard. The loading, error and list branches are checked
 * separately, so more than one of them can appear at the same time.
 */
package com.braritro.market.view.product

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import com.braritro.market.extend.findViewModelOwner
import com.braritro.market.extend.observeInsets
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.product.ProductConfigViewModel.ConfigCardData

class ProductConfigsV15Fragment : BaseFragment() {

    /**
     * Scoped to whatever owner findViewModelOwner returns, not to this fragment's own store.
     */
    val viewModel by viewModels<ProductConfigViewModel>(
        { findViewModelOwner() },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context = inflater.context
        // Held in Compose state so that each write from the insets observer recomposes
        // ProductConfigView. It starts as an empty Rect, so the list's bottom padding stays at 8dp
        // until the first insets arrive.
        var insets by mutableStateOf(Rect())
        return ComposeView(context)
            .apply {
                setContent {
                    ThemeLocals.Provide {
                        ProductConfigView(insets)
                    }
                }
            }
            .apply {
                // Insets are observed only once the view is attached. If it is not attached yet, a
                // one-shot listener starts observation on the first attach.
                if (isAttachedToWindow) {
                    observeInsets(this@apply) { insets = it }
                } else {
                    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            // The listener removes itself first, so a later detach and reattach
                            // does not register a second observer.
                            this@apply.removeOnAttachStateChangeListener(this)
                            observeInsets(this@apply) { insets = it }
                        }

                        // Detach needs no handling because the listener is already gone after the
                        // first attach.
                        override fun onViewDetachedFromWindow(v: View) = Unit
                    })
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id string becomes an empty id through orEmpty. requireArguments still throws
        // if the fragment has no arguments bundle at all.
        viewModel.loadConfig(
            requireArguments().getString("product_config_id").orEmpty(),
        )
    }

    /**
     * Draws one rounded card with the title followed by one row per childList pair. The label sits
     * in a fixed 84dp column and the value follows after a 16dp gap. A faint 1dp divider is
     * overlaid on every row except the last, so with three pairs only rows 0 and 1 get one.
     */
    @Composable
    fun ConfigCard(modifier: Modifier, configCardData: ConfigCardData) {
        val colors = LocalThemeColors.current
        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentSize()
                .clip(RoundedCornerShape(8.dp))
                .background(color = colors.cardBackground)
                .padding(horizontal = 16.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = configCardData.title,
                modifier = Modifier.padding(top = 12.dp, bottom = 10.dp),
                color = colors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
            )
            configCardData.childList.forEachIndexed { index, pair ->
                Box {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = pair.first,
                            modifier = Modifier.width(84.dp),
                            color = colors.textSecondary,
                            fontSize = 14.sp,
                        )
                        Text(
                            text = pair.second,
                            modifier = Modifier.padding(start = 16.dp),
                            color = colors.textPrimary,
                            fontSize = 14.sp,
                        )
                    }
                    if (index != configCardData.childList.lastIndex) {
                        // Aligned to the bottom of the enclosing Box, so the divider overlaps the
                        // row's 12dp bottom padding instead of adding height.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(Color.Black.copy(alpha = 0.03f)),
                        )
                    }
                }
            }
        }
    }

    /**
     * Switches on the collected state: a centered spinner while isLoading is set, and a centered
     * error text whenever errorMessage is not blank. It shows the card list whenever dataList is
     * non-empty.
     */
    @Composable
    fun ProductConfigView(inset: Rect) {
        val state by viewModel.getUiState().collectAsState()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
        ) {
            if (state.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = LocalThemeColors.current.accentColor,
                )
            }
            if (state.errorMessage.isNotBlank()) {
                // Remembered so the same interaction source survives recompositions while the
                // error is shown.
                val source = remember { MutableInteractionSource() }
                Text(
                    text = state.errorMessage,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable(interactionSource = source, indication = null) {
                            viewModel.loadConfig(
                                requireArguments().getString("product_config_id").orEmpty(),
                            )
                        }
                        .padding(16.dp),
                )
            }
            if (state.dataList.isNotEmpty()) {
                // The bottom padding adds the inset, converted from pixels to dp. For example, an
                // inset of 48px at density 3 gives 16dp, so the bottom padding totals 24dp and the
                // last card clears the system bar.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 8.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = 8.dp + with(LocalDensity.current) { inset.bottom.toDp() },
                    ),
                ) {
                    // Each item renders its card and then an 8dp spacer, except after the last
                    // card. Together with the 8dp content padding, this keeps every gap at 8dp.
                    items(state.dataList.size) { index ->
                        ConfigCard(Modifier, state.dataList[index])
                        if (index != state.dataList.lastIndex) {
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }
            }
        }
    }

    companion object
}
