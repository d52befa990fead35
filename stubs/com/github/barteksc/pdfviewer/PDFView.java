/*
 * Replacement for the PDF view of com.github.barteksc:android-pdf-viewer (not served): shows a
 * PDF's pages one below the other, rendered with PDFBox (org.apache.pdfbox); swipe scrolls the
 * pages and double tap zooms them, when enabled, within the zoom limits.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private final GestureDetector gestures;
    private boolean swipe = true;
    private boolean doubletap = true;
    private float minZoom = 1, maxZoom = 3, zoom = 1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Here a double tap only switches between minZoom and twice minZoom (capped at
                // maxZoom), with no animation. The library's double tap steps through its minimum,
                // middle and maximum zoom with an animation.
                zoomTo(zoom > minZoom ? minZoom : Math.min(2 * minZoom, maxZoom));
                return true;
            }
        });
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public void enableSwipe(boolean enable) {
        swipe = enable;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        zoomTo(zoom);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        zoomTo(zoom);
    }

    /** Drops the shown pages and their bitmaps. */
    public void recycle() {
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView page = (ImageView) pages.getChildAt(i);
            Bitmap bitmap = (Bitmap) page.getTag();
            page.setImageDrawable(null);
            bitmap.recycle();
        }
        pages.removeAllViews();
    }

    private void zoomTo(float value) {
        zoom = Math.max(minZoom, Math.min(maxZoom, value));
        pages.setPivotX(0);
        pages.setPivotY(0);
        pages.setScaleX(zoom);
        pages.setScaleY(zoom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = doubletap && isEnabled() && gestures.onTouchEvent(event);
        return (swipe && super.onTouchEvent(event)) || handled;
    }

    /** Reads the stream (off the UI thread) and renders every page at the view's width. */
    private void show(final InputStream stream) {
        final int width = getWidth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> rendered = new ArrayList<>();
                try (InputStream in = stream; PDDocument document = Loader.loadPDF(new RandomAccessReadBuffer(in))) {
                    PDFRenderer renderer = new PDFRenderer(document);
                    for (int i = 0; i < document.getNumberOfPages(); i++) {
                        PDRectangle box = document.getPage(i).getCropBox();
                        BufferedImage image = renderer.renderImage(i, width > 0 ? width / box.getWidth() : 1);
                        int w = image.getWidth(), h = image.getHeight();
                        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                        rendered.add(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (Bitmap bitmap : rendered) {
                            ImageView page = new ImageView(getContext());
                            page.setAdjustViewBounds(true);
                            page.setImageBitmap(bitmap);
                            page.setTag(bitmap);
                            pages.addView(page, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                });
            }
        }).start();
    }

    /** What fromStream gives: the options for the document, then load(). */
    public class Configurator {
        private final InputStream stream;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubletap = enable;
            return this;
        }

        public void load() {
            // Unlike the library's load(), which recycles the view before opening the new
            // document, this renders and appends each page of the document below any pages already
            // shown.
            show(stream);
        }
    }
}
