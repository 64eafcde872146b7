package cn.com.jalrenia.lockscreen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.jalrenia.lockscreen.R;

/**
 * A two-faced card. The front is frontImage with frontImageLight laid over it, the back is
 * backImage; flipCard turns the card over around its vertical axis in flipDuration ms.
 * cardRadius rounds the corners, padding insets the faces. The face images carry the flipview_*
 * ids, which the widget tinting leaves alone.
 */
public class FlippingCardView extends FrameLayout {

    private final ImageView frontImage;
    private final ImageView frontImageLight;
    private final ImageView backImage;
    private int flipDuration;
    private boolean flipping;

    public FlippingCardView(Context context) {
        this(context, null);
    }

    public FlippingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backImage = addFace(R.id.flipview_back_image);
        frontImage = addFace(R.id.flipview_front_image);
        frontImageLight = addFace(R.id.flipview_front_image_light);
        backImage.setVisibility(GONE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlippingCardView);
        frontImage.setImageDrawable(a.getDrawable(R.styleable.FlippingCardView_frontImage));
        frontImageLight.setImageDrawable(a.getDrawable(R.styleable.FlippingCardView_frontImageLight));
        backImage.setImageDrawable(a.getDrawable(R.styleable.FlippingCardView_backImage));
        flipDuration = a.getInt(R.styleable.FlippingCardView_flipDuration, 400);
        final float radius = a.getDimension(R.styleable.FlippingCardView_cardRadius, 0f);
        setElevation(a.getDimension(R.styleable.FlippingCardView_elevation, 0f));
        int padding = a.getDimensionPixelSize(R.styleable.FlippingCardView_padding, 0);
        setPadding(padding, padding, padding, padding);
        a.recycle();

        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }
        setCameraDistance(8000 * context.getResources().getDisplayMetrics().density);
    }

    private ImageView addFace(int id) {
        ImageView face = new ImageView(getContext());
        face.setId(id);
        face.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(face, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return face;
    }

    public void setFrontImage(Bitmap bitmap) {
        frontImage.setImageBitmap(bitmap);
    }

    public void setFlipDuration(int flipDuration) {
        this.flipDuration = flipDuration;
    }

    /**
     * Turns the card edge-on, swaps the faces, and turns it back flat. A flip asked for while one
     * is running is dropped.
     */
    public void flipCard() {
        if (flipping) return;
        flipping = true;
        turn(90f).withEndAction(() -> {
            boolean toBack = backImage.getVisibility() != VISIBLE;
            backImage.setVisibility(toBack ? VISIBLE : GONE);
            frontImage.setVisibility(toBack ? GONE : VISIBLE);
            frontImageLight.setVisibility(toBack ? GONE : VISIBLE);
            setRotationY(-90f);
            turn(0f).withEndAction(() -> flipping = false).start();
        }).start();
    }

    private ViewPropertyAnimator turn(float degrees) {
        return animate().setDuration(flipDuration / 2).rotationY(degrees);
    }
}
