/*
 * Exposes the presenter's app and loading flag to data binding without keeping copies, so each
 * getter reads the presenter live. Nothing here watches the presenter, so callers must call
 * updateServiceApp after the app or the flag changes, or bound views will not redraw. ImageSize is
 * a parcelable record of a screenshot's address, width and height.
 */
package com.braritro.market.view.app;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.braritro.market.model.ServiceApp;

/**
 * Bindable state of an app's page: the presenter's app and whether it is loading.
 */
public class AppViewViewModel extends BaseObservable {

    private final AppViewContract.Presenter presenter;

    public AppViewViewModel(AppViewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Bindable
    public ServiceApp getServiceApp() {
        return presenter.getServiceApp();
    }

    @Bindable
    public boolean isLoading() {
        return presenter.isLoadingApp();
    }

    /** The app or its loading state changed. */
    public void updateServiceApp() {
        // Only sends change notices for two bindable ids; the values are read again from the
        // presenter when the bindings run.
        notifyPropertyChanged(22);
        notifyPropertyChanged(159);
    }

    /** The size of a screenshot, once it is known. */
    public static class ImageSize implements Parcelable {
        public final String url;
        public final int width;
        public final int height;

        public ImageSize(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        public static final Creator<ImageSize> CREATOR = new Creator<ImageSize>() {
            @Override
            public ImageSize createFromParcel(Parcel in) {
                // Reads the fields in the order writeToParcel wrote them: url, width, height. Java
                // evaluates the arguments left to right, so that order holds.
                return new ImageSize(in.readString(), in.readInt(), in.readInt());
            }

            @Override
            public ImageSize[] newArray(int size) {
                return new ImageSize[size];
            }
        };
    }
}
