// Stand-in for android-image-cropper (not served): only the guideline setting the app passes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
