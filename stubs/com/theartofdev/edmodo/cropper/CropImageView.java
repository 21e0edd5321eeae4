// Stand-in for the Android Image Cropper library (not served): only the guideline options that callers pass.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private CropImageView() {
    }
}
