// Stand-in for the image chooser library (com.kbeanie.imagechooser.api), which is not served: asks the system for a picture and copies what comes back into the app's cache.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private static final int Pick_Picture = 291;
    private static final int Capture_Picture = 294;

    private final Activity activity;
    private final int Type;
    private ImageChooserListener Listener;

    /**
     * Type 291 picks an image from the gallery, 294 takes a picture with the camera.
     */
    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        Type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        Listener = listener;
    }

    /**
     * Starts the system's picker (or camera) for a result with the type as request code. The
     * file is only known once submit has the result, so this returns null.
     */
    public String choose() throws Exception {
        Intent intent;
        if (Type == Pick_Picture) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else if (Type == Capture_Picture) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            throw new IllegalArgumentException("Unknown chooser type " + Type);
        }
        activity.startActivityForResult(intent, Type);
        return null;
    }

    /**
     * Copies the returned image (the data Uri read through the ContentResolver, or the camera's
     * "data" thumbnail bitmap) into a file in the cache dir, then calls onImageChosen with it, or
     * onError when there is no image or the copy fails.
     */
    public void submit(int requestCode, Intent data) {
        try {
            File Image_File;
            Uri Image_Uri = data != null ? data.getData() : null;
            Bundle Extras = data != null ? data.getExtras() : null;
            if (Image_Uri != null) {
                Image_File = new File(activity.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
                InputStream In = activity.getContentResolver().openInputStream(Image_Uri);
                if (In == null) {
                    throw new Exception("Cannot read " + Image_Uri);
                }
                try {
                    OutputStream Out = new FileOutputStream(Image_File);
                    try {
                        byte[] Buffer = new byte[8192];
                        int Read;
                        while ((Read = In.read(Buffer)) != -1) {
                            Out.write(Buffer, 0, Read);
                        }
                    } finally {
                        Out.close();
                    }
                } finally {
                    In.close();
                }
            } else if (Extras != null && Extras.get("data") instanceof Bitmap) {
                Image_File = new File(activity.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
                OutputStream Out = new FileOutputStream(Image_File);
                try {
                    ((Bitmap) Extras.get("data")).compress(Bitmap.CompressFormat.JPEG, 90, Out);
                } finally {
                    Out.close();
                }
            } else {
                throw new Exception("No image returned");
            }

            if (Listener != null) {
                Listener.onImageChosen(new ChosenImage(Image_File.getAbsolutePath()));
            }
        } catch (Exception e) {
            if (Listener != null) {
                Listener.onError(e.toString());
            }
        }
    }
}
