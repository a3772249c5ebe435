// Stand-in for android-image-cropper (com.theartofdev.edmodo.cropper): the options passed to the crop screen.
package com.theartofdev.edmodo.cropper;

import java.io.Serializable;

class CropImageOptions implements Serializable {
    int aspectRatioX = 1;
    int aspectRatioY = 1;
    int borderCornerColor;
    int menuIconColor;
    int guidelinesColor;
    CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    int requestedWidth;
    int requestedHeight;
    CropImageView.RequestSizeOptions requestedSizeOptions = CropImageView.RequestSizeOptions.NONE;
}
