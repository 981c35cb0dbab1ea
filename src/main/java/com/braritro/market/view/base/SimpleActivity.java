/*
 * Starts SimpleActivity with three extras: the fragment's class name, a Bundle of its arguments,
 * and a title. On each creation the activity sets its title from the intent. ToolbarActivity calls
 * onCreateFragment only when no fragment was restored; it instantiates the named class through the
 * fragment factory and hands it the argument Bundle.
 */
package com.braritro.market.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Shows one fragment of a given class, with the arguments and title its starter gives, under a
 * toolbar: SimpleActivity.builder(context).putString(key, value).fragmentClass(X.class).title(t).start().
 */
public class SimpleActivity extends ToolbarActivity<Fragment> {

    private static final String EXTRA_FRAGMENT = "simple_fragment_class";
    private static final String EXTRA_ARGUMENTS = "simple_fragment_arguments";
    private static final String EXTRA_TITLE = "simple_title";

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Collects the extras. fragmentClass (or fragment) must be set before intent() or start(),
     * because intent() reads the class's name.
     */
    public static class Builder {
        private final Context mContext;
        private final Bundle mArguments = new Bundle();
        private Class<? extends Fragment> mFragmentClass;
        private String mTitle;

        Builder(Context context) {
            mContext = context;
        }

        public Builder putString(String key, String value) {
            mArguments.putString(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            mArguments.putInt(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            mArguments.putBoolean(key, value);
            return this;
        }

        public Builder putParcelable(String key, android.os.Parcelable value) {
            mArguments.putParcelable(key, value);
            return this;
        }

        public Builder fragmentClass(Class<? extends Fragment> fragmentClass) {
            mFragmentClass = fragmentClass;
            return this;
        }

        /**
         * Same as fragmentClass; a later call replaces the class set earlier.
         */
        public Builder fragment(Class<? extends Fragment> fragmentClass) {
            return fragmentClass(fragmentClass);
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public void start() {
            mContext.startActivity(intent());
        }

        /** The Intent that start() starts, for a start for a result. */
        public Intent intent() {
            // The class travels as its name, which onCreateFragment turns back into an instance
            // through the fragment factory.
            return new Intent(mContext, SimpleActivity.class)
                    .putExtra(EXTRA_FRAGMENT, mFragmentClass.getName())
                    .putExtra(EXTRA_ARGUMENTS, mArguments)
                    .putExtra(EXTRA_TITLE, mTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read from the launching intent on every creation, including a recreation,
        // so it does not need to be saved.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    public Fragment onCreateFragment() {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
        // The fragment's arguments are the intent's Bundle, so the keys given to putString,
        // putInt, putBoolean and putParcelable are what the fragment reads back from getArguments.
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
        return fragment;
    }
}
