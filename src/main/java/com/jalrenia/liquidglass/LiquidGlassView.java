package com.jalrenia.liquidglass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class LiquidGlassView extends FrameLayout {

    /** Etat global : true = toutes les LiquidGlassView sont suspendues */
    private static boolean globallySuspended = false;

    /** Etat global : true = une capture est en cours, les enfants ne sont pas dessinés */
    private static volatile boolean sCapturing = false;

    public static void setCapturing(boolean v) { sCapturing = v; }
    public static boolean isCapturing()        { return sCapturing; }

    private LiquidGlassConfig config;
    private Pipeline pipeline;
    private View target;

    /**
     * Returning true lets the frame draw. This one instance is registered on both this view's
     * observer and the target's, so the pipeline sees pre-draw passes from either tree.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (pipeline != null) pipeline.onPreDraw();
        return true;
    };
    private boolean listenerAdded = false;

    /** Quand true, onSizeChanged ne transmet pas la taille à la pipeline */
    private boolean sizeLocked = false;
    /** Dernière taille connue pendant le lock */
    private int pendingW = -1, pendingH = -1;
    /**
     * Holds the raw XML layout values, so it may be MATCH_PARENT (-1) or WRAP_CONTENT (-2) instead
     * of pixels. The one-argument constructor leaves both at 0.
     */
    int width, height;

    public LiquidGlassView(Context context) {
        super(context);
    }

    public LiquidGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiquidGlassView);
        width = a.getLayoutDimension(R.styleable.LiquidGlassView_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        height = a.getLayoutDimension(R.styleable.LiquidGlassView_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        a.recycle();
    }

    // ================================================================
    // Contrôle global de toutes les instances
    // ================================================================

    /**
     * Suspend ou reprend toutes les LiquidGlassView existantes et futures.
     * Donner false pour reprendre leur fonctionnement temps réel.
     */
    public static void setGloballySuspended(boolean suspended) {
        globallySuspended = suspended;
    }

    public static boolean isGloballySuspended() {
        return globallySuspended;
    }

    // ================================================================
    // Init
    // ================================================================

    private void init() {
        // FrameLayout skips onDraw by default. Without this the pipeline would never draw.
        setWillNotDraw(false);

        setLayerType(LAYER_TYPE_HARDWARE, null);

        // Outline arrondi selon le rayon configuré
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && getConfig().getCORNER_RADIUS_PX() > 1f) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, android.graphics.Outline outline) {
                    // Reads the config each time the outline is computed, so a radius change takes
                    // effect on invalidateOutline.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getConfig().getCORNER_RADIUS_PX());
                }
            });
            setClipToOutline(true);
            invalidateOutline();
        }
    }

    public void init(LiquidGlassConfig config, View target) {
        if (pipeline != null) {
            pipeline.dispose();
            pipeline = null;
        }

        this.config = config;
        // init() reads getConfig(), so the config must be assigned first.
        init();
        if (this.target != null) {
            // Must run before target is replaced, because removal goes through the old target's
            // observer.
            removePreDrawListener();
        }
        this.target = target;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // AGSL runtime shaders need API 33. Older devices use the blur fallback.
            pipeline = new AGSLPipeline(this, target, config);
        } else {
            pipeline = new FallbackPipeline(this, target, config, config.getSIGMA(), config.getCAPTURE_SCALE(), config.isPIXEL_COPY());
        }

        addPreDrawListener();

        // A view that is already laid out gets no further onSizeChanged for an unchanged size, so
        // the current size is pushed now.
        if (getWidth() > 0 && getHeight() > 0) {
            pipeline.onSizeChanged(getWidth(), getHeight());
        }
        requestLayout();
        invalidate();

        // Appliquer un clip arrondi au parent direct
        applyCornerClipToParents(1);
    }

    /**
     * Remonte {@code levels} niveaux de parents et applique un outline arrondi
     * avec le rayon configuré.
     */
    private void applyCornerClipToParents(int levels) {
        if (config == null) return;
        // The radius is captured once, so the parents' outlines don't follow later config changes
        // or refreshConfig.
        final float r = config.getCORNER_RADIUS_PX();
        if (r <= 1f) return;

        ViewGroup parent = (ViewGroup) getParent();
        // With levels = 1 only the direct parent is clipped. The walk stops at the first
        // non-ViewGroup ancestor.
        while (parent != null && levels-- > 0) {
            parent.setClipToPadding(false);
            parent.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, android.graphics.Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
                }
            });
            parent.setClipToOutline(true);
            parent.invalidateOutline();
            parent = (parent.getParent() instanceof ViewGroup) ? (ViewGroup) parent.getParent() : null;
        }
    }
    public LiquidGlassConfig getConfig() {
        return config;
    }

    public boolean isPipelineReady() {
        return pipeline != null;
    }

    public void setConfig(LiquidGlassConfig config) {
        this.config = config;
    }

    public void refreshConfig() {
        if (pipeline != null && getWidth() > 0 && getHeight() > 0) {
            pipeline.onSizeChanged(getWidth(), getHeight());
        }
        // Mettre à jour l'outline si le rayon a changé
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && config != null) {
            if (config.getCORNER_RADIUS_PX() > 1f) {
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, android.graphics.Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                config.getCORNER_RADIUS_PX());
                    }
                });
                setClipToOutline(true);
                invalidateOutline();
            }
        }
        requestLayout();
        invalidate();

        // Post pour s'assurer que le rendu est à jour
        post(() -> {
            if (pipeline != null) {
                int w = getWidth();
                int h = getHeight();
                if (w > 0 && h > 0) pipeline.onSizeChanged(w, h);
            }
            invalidate();
        });
    }

    // ================================================================
    // Draw
    // ================================================================

    @Override
    protected void onDraw(Canvas canvas) {
        if (pipeline != null) {
            pipeline.draw(canvas);
        }
    }

    /**
     * Empêche le dessin des vues enfants pendant une capture.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // onDraw has already run by now. Only the children are skipped, so the glass itself is
        // still drawn.
        if (sCapturing) return;
        super.dispatchDraw(canvas);
    }

    // ================================================================
    // Lifecycle
    // ================================================================

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeLocked) {
            // Mémoriser la taille pour l'appliquer au dégel, sans toucher à la pipeline
            pendingW = w;
            pendingH = h;
            return;
        }
        if (pipeline != null) {
            pipeline.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addPreDrawListener();
        if (pipeline != null) {
            // Reattaching respects the global flag instead of always resuming.
            if (globallySuspended) pipeline.suspend();
            else pipeline.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removePreDrawListener();
        // Detached views receive no pre-draw passes, so the pipeline is suspended until
        // reattached.
        if (pipeline != null) pipeline.suspend();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible rebuilds the pipeline. Becoming hidden does not suspend it.
        if (visibility == View.VISIBLE && pipeline != null && !globallySuspended) pipeline.rebuild();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && pipeline != null && !globallySuspended) pipeline.rebuild();
    }

    private void addPreDrawListener() {
        // listenerAdded stops init() and onAttachedToWindow from registering the same listener
        // twice.
        if (target == null || listenerAdded) return;
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // Skips a second registration when the target is this view.
        if (target != this)
            target.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        listenerAdded = true;
    }

    private void removePreDrawListener() {
        if (target == null || !listenerAdded) return;
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (target != this)
            target.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        listenerAdded = false;
    }

    // ================================================================
    // Resize fluide
    // ================================================================

    /**
     * Quand locked=true, onSizeChanged ne transmet plus la taille à la pipeline.
     * Au déverrouillage, la dernière taille mémorisée est appliquée.
     */
    public void setSizeLocked(boolean locked) {
        this.sizeLocked = locked;
        // Unlocking applies a size only if one was recorded while locked.
        if (!locked && pipeline != null && pendingW >= 0 && pendingH >= 0) {
            // Appliquer la taille finale
            pipeline.onSizeChanged(pendingW, pendingH);
            pendingW = -1;
            pendingH = -1;
            invalidate();
        }
    }

    public boolean isSizeLocked() { return sizeLocked; }

    /**
     * Verrouille la taille au couple (w, h) donné et fige le contenu :
     * onSizeChanged mémorise la taille mais ne la transmet pas à la pipeline.
     */
    public void freezeTo(int w, int h) {
        sizeLocked = true;
        // Stored before setLayoutParams. If the new layout gives the same size, onSizeChanged
        // won't fire, yet unlocking still applies (w, h).
        pendingW   = w;
        pendingH   = h;
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width  = w;
        lp.height = h;
        setLayoutParams(lp); // déclenche onSizeChanged → bloqué par sizeLocked, pas de pipeline
    }

    /**
     * Libère le gel d'une vue précédemment figée par freezeTo().
     * Restaure la taille MATCH_PARENT puis met à jour la pipeline au prochain frame.
     */
    public void unfreeze() {
        // Cleared before setLayoutParams so the coming layout reaches the pipeline directly.
        sizeLocked = false;
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        // Forcer un cycle au prochain frame pour récupérer la bonne taille
        post(() -> {
            int w = getWidth(), h = getHeight();
            if (w > 0 && h > 0 && pipeline != null)
                pipeline.onSizeChanged(w, h);
            pendingW = -1;
            pendingH = -1;
            invalidate();
        });
    }

    // ================================================================
    // Public API
    // ================================================================

    /** Libère la pipeline et rompt les références à la cible et à la config. */
    public void release() {
        // Must precede target = null, since removal needs the target's observer.
        removePreDrawListener();
        target = null;
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        setClipToOutline(false);
        config = null;
        if (pipeline != null) {
            pipeline.dispose();
            pipeline = null;
        }
    }

    public void suspendPipeline()  { if (pipeline != null) pipeline.suspend(); }
    public void resumePipeline()   { if (pipeline != null && !globallySuspended) pipeline.resume(); }

    public void forceRefresh() {
        if (pipeline != null && !globallySuspended) {
            pipeline.forceRefresh();
            invalidate();
        }
    }
}
