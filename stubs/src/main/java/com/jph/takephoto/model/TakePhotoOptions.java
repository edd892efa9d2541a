/*
 * Stand-in for the TakePhoto library's TakePhotoOptions (com.jph.takephoto.model): the builder the
 * app fills (own gallery, image rotation correction) and hands to TakePhoto.setTakePhotoOptions.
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

        public TakePhotoOptions create() {
            TakePhotoOptions options = new TakePhotoOptions();
            options.withOwnGallery = withOwnGallery;
            options.correctImage = correctImage;
            return options;
        }
    }

    private boolean withOwnGallery;
    private boolean correctImage;
}
