/*
 * ImageView that draws the lens diagram, the nomogram or both into an offscreen bitmap, shown once
 * with setImageBitmap and then redrawn in place. drawLens builds the bitmap at the measured size
 * on first use or after invalidateBitmap, then draws in DrawHelper's current mode. updateLens only
 * refills the backgrounds on an existing bitmap. onSizeChanged forces a fresh bitmap and draw, so
 * the bitmap tracks the view's size, and both draw methods do nothing while the view is
 * unmeasured.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewLens extends ImageView
{
    /**
     * One instance is used for all drawing and passed to LensDiagram and NomoUnitStore; drawLens
     * resets its colour, width and text size.
     */
    private Paint strokePaint = new Paint ();
    private Paint shadowPaint = new Paint ();
    Bitmap lensBitmap;
    Canvas lensCanvas;
    /**
     * False until drawLens builds the bitmap; updateLens needs it true.
     */
    boolean bitmapReady = false;
    private boolean drawEnabled = true;

    /**
     * Called from every constructor; it also makes the view focusable, including in touch mode.
     */
    private void initPaints()
    {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.strokePaint.setColor(Color.GREEN);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(0);
        this.strokePaint.setAntiAlias(true);
        this.shadowPaint.setColor(Color.RED);
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setStrokeWidth(2);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setShadowLayer(5, 2, 2, Color.DKGRAY);
    }

    public ImageViewLens(Context context)
    {
        super(context);
        this.initPaints();
    }

    public ImageViewLens(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.initPaints();
    }

    public ImageViewLens(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        this.initPaints();
    }

    public final void invalidateBitmap()
    {
        // Only clears the flag; the next drawLens allocates a new bitmap at the size measured
        // then.
        this.bitmapReady = false;
    }

    public final void drawLens(int inputState, Resources resources)
    {
        int canvasWidth = this.getMeasuredWidth();
        int canvasHeight = this.getMeasuredHeight();
        if (canvasWidth > 0 && canvasHeight > 0)
        {
            if (!this.bitmapReady)
            {
                // RGB_565 stores 2 bytes per pixel and has no alpha, so the bitmap is opaque.
                this.lensBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.RGB_565);
                this.lensCanvas = new Canvas(this.lensBitmap);
                //set up common paint settings:
                this.strokePaint.setColor(Color.RED);
                this.strokePaint.setStrokeWidth(0);
                this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
                this.strokePaint.setStyle(Paint.Style.STROKE);
                this.strokePaint.setAntiAlias(true);
                // getDimensionPixelSize yields whole pixels for text drawn on the canvas.
                float textSize = resources.getDimensionPixelSize(R.dimen.font_text_sp);
                this.strokePaint.setTextSize(textSize);
                this.bitmapReady = true;
                //show the new bitmap
                this.setImageBitmap(this.lensBitmap);
            }

            //toggle stroke color for constructions:
            if (this.strokePaint.getColor() == Color.GREEN)
                this.strokePaint.setColor(Color.RED);
            else
                this.strokePaint.setColor(Color.GREEN);
            // With the toggle, a new bitmap's paint goes from red to green before the first draw,
            // and later calls alternate red, green, red.
            this.strokePaint.setStrokeWidth(0);
            //decide what to draw:
            DrawMode currentMode = DrawHelper.getDrawMode();
            Rect rectangleFull; //full canvas area
            Rect rectangleFirst; //top/left half
            Rect rectangleSecond; //bottom/right half
            switch (currentMode)
            {
                case LENS:
                {
                    rectangleFull = DrawHelper.fullRect(canvasWidth, canvasHeight);
                    LensDiagram.drawDiagram(inputState, this.lensCanvas, this.strokePaint, rectangleFull);
                    break;
                }
                case NOMOGRAM:
                {
                    rectangleFull = DrawHelper.fullRect(canvasWidth, canvasHeight);
                    NomoUnitStore.drawNomogram(inputState, this.lensCanvas, this.strokePaint, rectangleFull);
                    break;
                }
                case LENS_NOMOGRAM:
                {
                    // Nomogram in the top or left half, lens diagram in the other half, both with
                    // the same paint and inputState.
                    rectangleFirst = DrawHelper.topOrLeftHalfRect(canvasWidth, canvasHeight);
                    rectangleSecond = DrawHelper.bottomOrRightHalfRect(canvasWidth, canvasHeight);
                    NomoUnitStore.drawNomogram(inputState, this.lensCanvas, this.strokePaint, rectangleFirst);
                    LensDiagram.drawDiagram(inputState, this.lensCanvas, this.strokePaint, rectangleSecond);
                    break;
                }
                default:
                {
                    rectangleFull = DrawHelper.fullRect(canvasWidth, canvasHeight);
                    LensDiagram.drawDiagram(inputState, this.lensCanvas, this.strokePaint, rectangleFull);
                }
            }
            // Needed because the bitmap changes in place; setImageBitmap ran only when it was
            // created.
            this.invalidate(); //ImageView method - redraw the bitmap
        }
    }

    public final void updateLens()
    {
        int canvasWidth = this.getMeasuredWidth();
        int canvasHeight = this.getMeasuredHeight();
        // Needs a bitmap from drawLens; before one exists this does nothing.
        if (canvasWidth > 0 && canvasHeight > 0 && this.bitmapReady)
        {
            // Uses the same area split as drawLens, so each background is refilled where its
            // drawing lies.
            DrawMode currentMode = DrawHelper.getDrawMode();
            Rect rectangleFull; //full canvas area
            Rect rectangleFirst; //top/left half
            switch (currentMode)
            {
                case LENS:
                    rectangleFull = DrawHelper.fullRect(canvasWidth, canvasHeight);
                    LensDiagram.fillBackgroundRectArea(this.lensCanvas, this.strokePaint, rectangleFull);
                    break;
                case NOMOGRAM:
                    rectangleFull = DrawHelper.fullRect(canvasWidth, canvasHeight);
                    NomoUnitStore.fillNomogramArea(this.lensCanvas, this.strokePaint, rectangleFull);
                    break;
                case LENS_NOMOGRAM:
                    rectangleFirst = DrawHelper.topOrLeftHalfRect(canvasWidth, canvasHeight);
                    NomoUnitStore.fillNomogramArea(this.lensCanvas, this.strokePaint, rectangleFirst);
                    LensDiagram.fillBackgroundRectArea(this.lensCanvas, this.strokePaint,
                            DrawHelper.bottomOrRightHalfRect(canvasWidth, canvasHeight));
                    break;
                default:
                    rectangleFull = DrawHelper.fullRect(canvasWidth, canvasHeight);
                    LensDiagram.fillBackgroundRectArea(this.lensCanvas, this.strokePaint, rectangleFull);
            }
            this.invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Draws with inputState 0 once a size is known, because drawLens skips unmeasured views. A new
        // size needs a new bitmap.
        this.invalidateBitmap();
        this.drawLens(0, this.getResources());
    }

}
