/*
 * Stand-in for the vivo media SDK's motion photo description (no registry serves the SDK): the
 * presentation time, the motion flag, the container items (picture, then video) and vivo's
 * version and source of the motion photo.
 */
package com.vivo.media.common.motionphoto;

import java.util.List;

public class MotionPhotoDescription {

    /** One item of the GContainer directory: its mime type, semantic (Primary, MotionPhoto), length and padding. */
    public static class ContainerItem {
        public final String mime;
        public final String semantic;
        public final long length;
        public final long padding;

        public ContainerItem(String mime, String semantic, long length, long padding) {
            this.mime = mime;
            this.semantic = semantic;
            this.length = length;
            this.padding = padding;
        }
    }

    public final long photoPresentationTimestampUs;
    public final boolean isMotionPhoto;
    public final List<ContainerItem> items;
    public final int vMotionPhotoVersion;
    public final int vMotionPhotoSource;

    public MotionPhotoDescription(long photoPresentationTimestampUs, boolean isMotionPhoto, List<ContainerItem> items,
                                  int vMotionPhotoVersion, int vMotionPhotoSource) {
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.isMotionPhoto = isMotionPhoto;
        this.items = items;
        this.vMotionPhotoVersion = vMotionPhotoVersion;
        this.vMotionPhotoSource = vMotionPhotoSource;
    }

    @Override
    public String toString() {
        return "MotionPhotoDescription{timestampUs=" + photoPresentationTimestampUs + ", motion=" + isMotionPhoto
                + ", items=" + (items == null ? 0 : items.size()) + "}";
    }
}
