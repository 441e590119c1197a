/*
 * Crops a picture for ClipImageActivity through one matrix. fit() places the frame and sets the
 * starting scale and offset, touches pan and pinch that matrix, and onDraw and clipBitmap both
 * draw through it, so the crop matches what the frame shows. Each size or image change refits,
 * which undoes any pan or zoom.
 */
package com.quareza.zhuawawa.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crop area of ClipImageActivity: the image under a square frame in the middle, moved with one
 * finger and zoomed with two; clipBitmap() gives the part inside the frame.
 */
public class ClipViewLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shade = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the zoom by its factor around the point between the
                // fingers, on top of earlier moves.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /** Shows the image behind the Uri (file or content), scaled to cover the frame. */
    public void setImageSrc(Uri uri) {
        // The old image is dropped first, so an unreadable Uri leaves an empty view; decodeStream
        // also gives null for data it can't decode.
        bitmap = null;
        if (uri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        // Before the first layout the size is 0, so fit() only resets the matrix, and
        // onSizeChanged places the image later.
        fit();
        invalidate();
    }

    /** The part of the image inside the frame, or null when there is no image. */
    public Bitmap clipBitmap() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // The frame's corner is shifted to the new bitmap's origin; any part of the frame the
        // image doesn't cover stays transparent.
        Bitmap clipped = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, paint);
        return clipped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        // The side is 80% of the shorter edge, centred: a 1080x1920 view gives side 864 and a
        // frame from 108,528 to 972,1392.
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        matrix.reset();
        if (bitmap == null || side <= 0) {
            return;
        }
        // The larger ratio makes the image cover the frame: in that view, a 2000x1000 image scales
        // by 0.864 to 1728x864 and is shifted to -324,528.
        float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only one-finger moves pan, by the distance since the previous event; last position
        // updates on every event, down included, and returning true keeps events coming.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        shade.setStyle(Paint.Style.FILL);
        shade.setColor(0x99000000);
        // Shades around the frame in translucent black: the top and bottom rectangles are full
        // width, and the left and right ones sit only beside the frame.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        shade.setStyle(Paint.Style.STROKE);
        shade.setColor(Color.WHITE);
        shade.setStrokeWidth(2);
        canvas.drawRect(frame, shade);
    }
}
