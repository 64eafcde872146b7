package com.jalrenia.liquidglass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The glass without AGSL (API < 33): a blurred copy of the part of the target behind the host,
 * clipped to the rounded corners, with no refraction. The copy is drawn from the target into a
 * bitmap at captureScale of the host's size and blurred there (three box passes approach a
 * gaussian of sigma); it is taken again only when the host moved against the target, changed size
 * or was told to refresh. onSizeChanged, which refreshConfig goes through, reads the sigma again.
 */
public class FallbackPipeline implements Pipeline {

    final LiquidGlassView host;
    final View target;
    final LiquidGlassConfig config;
    private float sigma;
    private final float captureScale;

    int width, height;
    /** The host's position in the target at the last copy. */
    int offsetX = Integer.MIN_VALUE, offsetY;
    boolean suspended;
    private boolean stale = true, disposed;
    private final int[] hostPos = new int[2], targetPos = new int[2];
    private Bitmap copy;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public FallbackPipeline(LiquidGlassView host, View target, LiquidGlassConfig config,
                            float sigma, float captureScale, boolean pixelCopy) {
        this.host = host;
        this.target = target;
        this.config = config;
        this.sigma = sigma;
        this.captureScale = captureScale;
    }

    /** Whether there is a size, a target and leave to take copies. */
    boolean canCapture() {
        return !disposed && width > 0 && height > 0 && target != null;
    }

    /** Measures the host's place in the target; true when a new copy is due. */
    boolean captureDue() {
        host.getLocationInWindow(hostPos);
        target.getLocationInWindow(targetPos);
        int x = hostPos[0] - targetPos[0];
        int y = hostPos[1] - targetPos[1];
        boolean due = stale || x != offsetX || y != offsetY;
        offsetX = x;
        offsetY = y;
        stale = false;
        return due;
    }

    @Override
    public void onPreDraw() {
        if (!suspended && canCapture() && captureDue()) {
            capture();
            host.invalidate();
        }
    }

    /** Draws the target's part behind the host into the scaled bitmap and blurs it. */
    void capture() {
        int w = Math.max(1, Math.round(width * captureScale));
        int h = Math.max(1, Math.round(height * captureScale));
        if (copy == null || copy.getWidth() != w || copy.getHeight() != h) {
            if (copy != null) copy.recycle();
            copy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        copy.eraseColor(Color.TRANSPARENT);
        Canvas c = new Canvas(copy);
        c.scale((float) w / width, (float) h / height);
        c.translate(-offsetX, -offsetY);
        // A host inside the target draws no children meanwhile (LiquidGlassView.dispatchDraw)
        LiquidGlassView.setCapturing(true);
        try {
            target.draw(c);
        } finally {
            LiquidGlassView.setCapturing(false);
        }
        blur(copy, Math.round(sigma * w / width));
    }

    @Override
    public void draw(Canvas canvas) {
        if (LiquidGlassView.isCapturing() || !canCapture()) return;
        if (copy == null) {
            // Drawn before any pre-draw pass, e.g. into a bitmap
            captureDue();
            capture();
        }
        bounds.set(0, 0, width, height);
        float r = Math.min(config.getCORNER_RADIUS_PX(), Math.min(width, height) / 2f);
        clip.reset();
        clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(copy, null, bounds, paint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        sigma = config.getSIGMA();
        stale = true;
    }

    @Override
    public void dispose() {
        disposed = true;
        if (copy != null) {
            copy.recycle();
            copy = null;
        }
    }

    @Override
    public void suspend() {
        suspended = true;
    }

    @Override
    public void resume() {
        suspended = false;
        stale = true;
        host.invalidate();
    }

    @Override
    public void rebuild() {
        stale = true;
        host.invalidate();
    }

    @Override
    public void forceRefresh() {
        stale = true;
    }

    /** Three box blur passes each way, in place; the bitmap must be mutable. */
    public static void blur(Bitmap bitmap, int radius) {
        if (radius < 1) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] a = new int[w * h], b = new int[w * h];
        bitmap.getPixels(a, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlurRows(a, b, w, h, radius);
            boxBlurRows(b, a, h, w, radius);
        }
        bitmap.setPixels(a, 0, w, 0, 0, w, h);
    }

    /** Blurs each row of src (w wide, h high) and writes it transposed into dst. */
    private static void boxBlurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
