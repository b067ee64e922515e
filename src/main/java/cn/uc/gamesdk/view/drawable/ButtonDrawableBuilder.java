/*
 * Stores a size and two colors, then build asks DrawableUtil for a stroked drawable and sets its
 * intrinsic size.
 */
package cn.uc.gamesdk.view.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import cn.uc.gamesdk.view.DrawableUtil;

/**
 * A button face of a given size: a flat fill with a stroke and rounded corners.
 */
public class ButtonDrawableBuilder {
    private final int width;
    private final int height;
    private final int color;
    private final int strokeColor;

    public ButtonDrawableBuilder(int width, int height, int color, int strokeColor) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.strokeColor = strokeColor;
    }

    public Drawable build() {
        // The cast requires createStrokedDrawable to return a GradientDrawable, or build throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) DrawableUtil.createStrokedDrawable(color, strokeColor);
        // setSize sets the intrinsic size in pixels, which views use when they wrap their content.
        drawable.setSize(width, height);
        return drawable;
    }
}
