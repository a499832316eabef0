/*
 * Crops a Picasso-loaded bitmap to its centred square, then paints that square through a clamped
 * bitmap shader as an anti-aliased circle on a new ARGB_8888 bitmap, recycling both the source and
 * the square.
 */
package com.taltalor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

// Crops the loaded photo to a circle (the photos of drivers and vehicles in the lists)
public class CircularTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 200x120 source, Size is 120, X is 40 and Y is 0, so the middle of the wider side
        // is kept.
        int Size = Math.min(source.getWidth(), source.getHeight());
        int X = (source.getWidth() - Size) / 2;
        int Y = (source.getHeight() - Size) / 2;

        Bitmap Squared = Bitmap.createBitmap(source, X, Y, Size, Size);
        // createBitmap can hand back the source itself when the crop covers all of it, and
        // recycling it then would free the square still to be drawn.
        if (Squared != source) {
            source.recycle();
        }

        Bitmap Result = Bitmap.createBitmap(Size, Size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(Squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float Radius = Size / 2f;
        canvas.drawCircle(Radius, Radius, Radius, paint);

        Squared.recycle();
        return Result;
    }

    @Override
    public String key() {
        return "circle";
    }
}
