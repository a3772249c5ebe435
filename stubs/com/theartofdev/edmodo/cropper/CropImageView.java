// Stand-in for android-image-cropper (com.theartofdev.edmodo.cropper): the crop options the callers set.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** The shape of the crop window: the output outside an oval is left transparent. */
    public enum CropShape { RECTANGLE, OVAL }

    /** How the cropped image is fitted to the requested size. */
    public enum RequestSizeOptions { NONE, RESIZE_FIT }
}
