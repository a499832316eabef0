// Stand-in for the image chooser library (com.kbeanie.imagechooser.api), which is not served: told about the chosen image.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
