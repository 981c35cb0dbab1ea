/*
 * Base for plain post types. It shows an editable photo area with its warning and no large photo,
 * and supplies no extra title, content or logo.
 */
package com.braritro.market.view.feed.post;

public abstract class SimpleFeedViewModel extends FeedBaseViewModel {

    @Override
    public boolean isPhotoWarningVisible() {
        return true;
    }

    @Override
    public boolean isPhotoContainerVisible() {
        return true;
    }

    @Override
    public boolean isPhotoEditable() {
        return true;
    }

    @Override
    public boolean isLargePhotoVisible() {
        return false;
    }

    @Override
    public String getExtraTitle() {
        return null;
    }

    @Override
    public String getExtraContent() {
        return null;
    }

    @Override
    public String getExtraLogo() {
        return null;
    }

}
