// Stand-in for android-image-cropper (com.theartofdev.edmodo.cropper): starts the crop screen and reads its result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(@Nullable Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result the crop screen sent back, or null without result data. */
    @Nullable
    public static ActivityResult getActivityResult(@Nullable Intent data) {
        if (data == null) return null;
        // Only the cropped image's URI and any error come back here; the library's ActivityResult
        // also gives the original URI, crop rectangle, rotation and sample size.
        return new ActivityResult(
                (Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private final CropImageOptions options = new CropImageOptions();

        ActivityBuilder(@Nullable Uri source) {
            this.source = source;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            return this;
        }

        /**
         * This stub stores the corner and guideline colours but never draws them, since its crop
         * screen has no crop overlay.
         */
        public ActivityBuilder setBorderCornerColor(int color) {
            options.borderCornerColor = color;
            return this;
        }

        public ActivityBuilder setActivityMenuIconColor(int color) {
            options.menuIconColor = color;
            return this;
        }

        public ActivityBuilder setGuidelinesColor(int color) {
            options.guidelinesColor = color;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            options.cropShape = shape;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions sizeOptions) {
            options.requestedWidth = width;
            options.requestedHeight = height;
            options.requestedSizeOptions = sizeOptions;
            return this;
        }

        /** Opens the crop screen; its result goes to the fragment's onActivityResult. */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_OPTIONS, options);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(@Nullable Uri uri, @Nullable Exception error) {
            this.uri = uri;
            this.error = error;
        }

        @Nullable
        public Uri getUri() {
            return uri;
        }

        @Nullable
        public Exception getError() {
            return error;
        }
    }
}
