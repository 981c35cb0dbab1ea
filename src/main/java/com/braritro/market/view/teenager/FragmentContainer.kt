/*
 * Hosts a fragment inside Compose by creating a FragmentContainerView with a generated id, running
 * the caller's transaction against that id, and removing the fragment found there when the
 * composable leaves. The fragment manager is the enclosing fragment's child manager when the
 * Compose view sits inside a fragment, otherwise the activity's support manager. With neither,
 * nothing is committed or removed. The created view is kept in shared state so disposal can look
 * up its id.
 */
package com.braritro.market.view.teenager

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.findFragment

private fun createViewIdState(): MutableState<Int> {
    return mutableStateOf(View.generateViewId())
}

private fun getViewId(viewIdState: MutableState<Int>) = viewIdState.value

private fun createFragmentContainerView(
    viewId: MutableState<Int>,
    fragment: Fragment?,
    fragmentContainerView: MutableState<FragmentContainerView?>,
    commit: (FragmentTransaction, Int) -> Unit,
    context: Context
): FragmentContainerView {
    return FragmentContainerView(context).apply {
        id = getViewId(viewId)
        val fm = fragment?.childFragmentManager ?: (context as? FragmentActivity)?.supportFragmentManager
        if (fm != null) {
            val transaction = fm.beginTransaction()
            // The caller's block gets the container id, so it can add or replace fragments into
            // this view before the commit.
            commit(transaction, id)
            transaction.commit()
        }
        // Recorded so the dispose step can find the hosted fragment by this view's id.
        fragmentContainerView.value = this
    }
}

// The container view needs no updates after creation.
private fun updateView(view: View) {
}

private fun createRemoveFragmentEffect(
    fragment: Fragment?,
    context: Context,
    fragmentContainerView: MutableState<FragmentContainerView?>,
    effectScope: DisposableEffectScope
): DisposableEffectResult = object : DisposableEffectResult {
    override fun dispose() {
        val fm = fragment?.childFragmentManager ?: (context as? FragmentActivity)?.supportFragmentManager
        // Falls back to id 0 when no view was ever created.
        val removeFragment = fm?.findFragmentById(fragmentContainerView.value?.id ?: 0)
        // Skipped once state is saved, because committing then throws IllegalStateException.
        if (fm != null && removeFragment != null && !fm.isStateSaved) {
            val transaction = fm.beginTransaction()
            transaction.remove(removeFragment)
            transaction.commit()
        }
    }
}

@Composable
fun FragmentContainer(
    modifier: Modifier = Modifier,
    commit: FragmentTransaction.(Int) -> Unit
) {
    val localView = LocalView.current
    val fragment = remember(localView) {
        // findFragment throws IllegalStateException when the view is not inside a fragment, which
        // selects the activity's manager.
        try {
            localView.findFragment<Fragment>()
        } catch (_: IllegalStateException) {
            null
        }
    }
    // Saveable, so a recreated container gets the same id as before.
    val idState = rememberSaveable { createViewIdState() }
    val fragmentContainerView = remember { mutableStateOf<FragmentContainerView?>(null) }
    AndroidView(
        factory = remember(localView) {
            { context ->
                createFragmentContainerView(idState, fragment, fragmentContainerView, commit, context)
            }
        },
        modifier = modifier,
        update = ::updateView
    )
    val context = LocalContext.current
    // When localView or context changes, the old effect is disposed, which removes the fragment
    // before the new effect starts.
    DisposableEffect(localView, context, fragmentContainerView) {
        createRemoveFragmentEffect(fragment, context, fragmentContainerView, this)
    }
}
