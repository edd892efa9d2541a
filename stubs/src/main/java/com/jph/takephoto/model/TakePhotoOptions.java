/*
 * Stand-in for the TakePhoto library's TakePhotoOptions (com.jph.takephoto.model): the builder the
 * app fills (own gallery, image rotation correction). The app never builds or applies it.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {

    public static class Builder {
        private boolean withOwnGallery;
        private boolean correctImage;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            this.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }
    }
}
