// Stand-in for xUtils3 (org.xutils) written for this project: how x.image().bind shows a picture.
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {

    static final ImageOptions DEFAULT = new Builder().build();

    boolean fadeIn;
    int loadingDrawableId;
    int failureDrawableId;
    ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    ImageView.ScaleType placeholderScaleType = ImageView.ScaleType.CENTER_INSIDE;

    /**
     * This stub's builder has only five settings. xUtils3's Builder also sets the size, corner
     * radius, circular crop, GIF handling and memory-cache use.
     */
    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setFadeIn(boolean fadeIn) {
            options.fadeIn = fadeIn;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setPlaceholderScaleType(ImageView.ScaleType placeholderScaleType) {
            options.placeholderScaleType = placeholderScaleType;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
