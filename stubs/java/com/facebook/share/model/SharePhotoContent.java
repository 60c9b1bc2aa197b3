/*
 * Stand-in for the Facebook SDK's photo share content.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the photos, with none of the SDK content's link, hashtag or place.
 */
public final class SharePhotoContent {

    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(List<SharePhoto> photos) {
        mPhotos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return mPhotos;
    }

    public static final class Builder {
        private final List<SharePhoto> mPhotos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(mPhotos);
        }
    }
}
