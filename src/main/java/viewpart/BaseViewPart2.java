package viewpart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of a screen that makes and manages its own views. createView makes them (onCreateView)
 * and then calls onViewCreated; the part listens to their clicks.
 */
public abstract class BaseViewPart2 implements View.OnClickListener {

    private View mView;

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

    protected void onViewCreated() {
    }

    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        mView = onCreateView(inflater, parent);
        onViewCreated();
        return mView;
    }

    /** Ends what the part holds (players and the like). */
    public void release() {
    }

    public View getView() {
        return mView;
    }

    public Context getContext() {
        return mView.getContext();
    }

    @Override
    public void onClick(View view) {
    }
}
