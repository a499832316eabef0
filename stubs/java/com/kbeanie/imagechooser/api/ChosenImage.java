// Stand-in for the image chooser library (com.kbeanie.imagechooser.api), which is not served: the image copied into the app's cache.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String File_Path_Original;

    ChosenImage(String File_Path_Original) {
        this.File_Path_Original = File_Path_Original;
    }

    public String getFilePathOriginal() {
        return File_Path_Original;
    }
}
