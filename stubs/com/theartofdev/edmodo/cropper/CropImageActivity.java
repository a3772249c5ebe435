// Stand-in for android-image-cropper (com.theartofdev.edmodo.cropper): shows the picked image and crops its centre on "Crop".
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The library's crop screen has a movable crop window; this stub has none, so Crop always takes
 * the centre.
 */
public class CropImageActivity extends Activity {

    private Uri source;
    private CropImageOptions options;
    private Bitmap bitmap;
    private Button cropButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        options = (CropImageOptions) getIntent().getSerializableExtra(CropImage.EXTRA_OPTIONS);
        if (options == null) options = new CropImageOptions();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setTextColor(options.menuIconColor != 0 ? options.menuIconColor : 0xFF000000);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(cropButton);
        setContentView(layout);

        try {
            bitmap = decode(source);
            image.setImageBitmap(bitmap);
            cropButton.setOnClickListener(v -> crop());
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) throw new IOException("No image to crop");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap decoded = in != null ? BitmapFactory.decodeStream(in) : null;
            if (decoded == null) throw new IOException("Can't decode " + uri);
            return decoded;
        }
    }

    private void crop() {
        try {
            Bitmap cropped = cutCentre(bitmap);
            // The library keeps an oval crop rectangular, since the shape only changes its
            // overlay, but this stub clears the corners.
            if (options.cropShape == CropImageView.CropShape.OVAL) cropped = toOval(cropped);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // The output is PNG here, while the library's default output format is JPEG.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent result = new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /** The largest centred part of the image in the aspect ratio, fitted into the requested size. */
    private Bitmap cutCentre(Bitmap src) {
        // With no ratio set this stub still crops a square, as the options default to 1:1, whereas
        // the library crops freely unless setAspectRatio fixes the ratio.
        int ratioX = Math.max(1, options.aspectRatioX);
        int ratioY = Math.max(1, options.aspectRatioY);
        int width = src.getWidth();
        int height = width * ratioY / ratioX;
        if (height > src.getHeight()) {
            height = src.getHeight();
            width = height * ratioX / ratioY;
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - width) / 2, (src.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        if (options.requestedSizeOptions == CropImageView.RequestSizeOptions.RESIZE_FIT
                && options.requestedWidth > 0 && options.requestedHeight > 0
                && (cut.getWidth() > options.requestedWidth || cut.getHeight() > options.requestedHeight)) {
            float scale = Math.min(options.requestedWidth / (float) cut.getWidth(),
                    options.requestedHeight / (float) cut.getHeight());
            cut = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(cut.getWidth() * scale)),
                    Math.max(1, Math.round(cut.getHeight() * scale)), true);
        }
        return cut;
    }

    /** Clears every pixel outside the ellipse that fills the image. */
    private Bitmap toOval(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        float rx = width / 2f;
        float ry = height / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f - rx) / rx;
                float dy = (y + 0.5f - ry) / ry;
                if (dx * dx + dy * dy > 1f) pixels[y * width + x] = 0;
            }
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }
}
