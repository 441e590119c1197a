/*
 * Stand-in for PhotoView 2.x: com.github.chrisbanes.photoview.PhotoViewAttacher.
 * Minimal replacement written for this project (the library is not served by any Maven registry);
 * only the members the app calls, plus double-tap zoom through the scale levels and dragging of a
 * zoomed picture.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms an ImageView's picture with an image matrix. While zoomable the view draws with
 * ScaleType.MATRIX: a base matrix fits the picture the way the chosen scale type would, and a zoom
 * matrix on top of it is changed by double tap (min -> mid -> max -> min) and drag. A single tap
 * is passed on as a click of the view. When not zoomable the view draws with the chosen scale
 * type and handles its touches itself.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private final ImageView imageView;
    private final GestureDetector gestures;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    private boolean zoomable = true;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                PhotoViewAttacher.this.imageView.performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target;
                if (scale < midScale) {
                    target = midScale;
                } else if (scale < maxScale) {
                    target = maxScale;
                } else {
                    target = minScale;
                }
                zoomMatrix.setScale(target, target, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        imageView.setOnTouchListener(this);
        update();
    }

    /** Zoom steps of a double tap; each must be larger than the one before. */
    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        if (!(minimumScale < mediumScale && mediumScale < maximumScale)) {
            throw new IllegalArgumentException("Scale levels must be minimum < medium < maximum");
        }
        minScale = minimumScale;
        midScale = mediumScale;
        maxScale = maximumScale;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /** The fit used before zooming; MATRIX is the attacher's own and is ignored. */
    void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    /** Refits the picture (zoom reset) after the drawable, size, scale type or zoomability changed. */
    void update() {
        if (!zoomable) {
            setViewScaleType(scaleType);
            return;
        }
        setViewScaleType(ImageView.ScaleType.MATRIX);
        zoomMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomable || imageView.getDrawable() == null) {
            return false;
        }
        gestures.onTouchEvent(event);
        return true;
    }

    private void setViewScaleType(ImageView.ScaleType type) {
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).applyScaleType(type);
        } else {
            imageView.setScaleType(type);
        }
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private float viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth() <= 0 || viewHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, viewWidth(), viewHeight());
        Matrix.ScaleToFit fit;
        switch (scaleType) {
            case FIT_XY:
                fit = Matrix.ScaleToFit.FILL;
                break;
            case FIT_START:
                fit = Matrix.ScaleToFit.START;
                break;
            case FIT_END:
                fit = Matrix.ScaleToFit.END;
                break;
            default:
                fit = Matrix.ScaleToFit.CENTER;
                break;
        }
        baseMatrix.setRectToRect(source, target, fit);
    }

    /** A zoomed picture is kept centred when smaller than the view, and its edges at the view's otherwise. */
    private void applyMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && !zoomMatrix.isIdentity()) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            zoomMatrix.postTranslate(correction(rect.left, rect.right, viewWidth()),
                    correction(rect.top, rect.bottom, viewHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
