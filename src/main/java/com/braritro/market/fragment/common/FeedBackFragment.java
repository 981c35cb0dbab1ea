/*
 * An empty framework Fragment with no view or behaviour of its own.
 */
package com.braritro.market.fragment.common;

import android.app.Fragment;

public class FeedBackFragment extends Fragment {
}
