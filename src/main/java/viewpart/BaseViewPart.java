package viewpart;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

/**
 * A part of a screen over one binding B that shows data of type D: createView makes the binding
 * (createBinding) and calls initViews; bindData shows the data.
 */
public abstract class BaseViewPart<B extends ViewDataBinding, D> extends BaseViewPart2 {

    private B mBinding;
    private D mData;

    protected abstract B createBinding(LayoutInflater inflater, ViewGroup parent);

    @Override
    protected final android.view.View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        mBinding = createBinding(inflater, parent);
        return mBinding.getRoot();
    }

    @Override
    protected void onViewCreated() {
        initViews();
        setupViews();
    }

    protected void initViews() {
    }

    /** Sets the views up once they are made (the newer parts' name for initViews). */
    protected void setupViews() {
    }

    public B getBinding() {
        return mBinding;
    }

    public D getData() {
        return mData;
    }

    public void bindData(D data) {
        mData = data;
    }
}
