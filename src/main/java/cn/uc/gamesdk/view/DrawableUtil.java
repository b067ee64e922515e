/*
 * Builds Android drawables for SDK widgets: flat rounded fills with a thin stroke, state lists
 * that swap a fill for the disabled and pressed states, fixed-size button drawables from
 * ButtonDrawableBuilder, a checkbox whose checked state layers an asset tick image over a white
 * box, and bitmap snapshots of any drawable. The state-list builders compose the single-drawable
 * builders. The checkbox and the dp conversion read resources through the application context from
 * AppUtil, so that context must be set before either is called.
 */
package cn.uc.gamesdk.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import cn.uc.gamesdk.core.AppUtil;
import cn.uc.gamesdk.util.AssetImageUtil;
import cn.uc.gamesdk.view.drawable.ButtonDrawableBuilder;

public class DrawableUtil
{
  /**
   * Rounds dp times screen density to the nearest pixel: at density 1.5, 20 dp gives (int)(0.5 +
   * 30.0) = 30.
   */
  private static int dpToPx(int dp)
  {
    return (int)(0.5F + dp * AppUtil.getContext().getResources().getDisplayMetrics().density);
  }

  public static Bitmap toBitmap(Drawable drawable)
  {
    // Uses the drawable's intrinsic size, so a drawable that reports -1 or 0, as a plain color
    // drawable does, makes Bitmap.createBitmap throw.
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    // An opaque drawable gets RGB_565, which stores no alpha; every other opacity keeps ARGB_8888.
    Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    Bitmap bitmap = Bitmap.createBitmap(width, height, config);
    Canvas canvas = new Canvas(bitmap);
    // Bounds must match the new bitmap, or the drawable would draw at whatever bounds it had
    // before.
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }

  public static Drawable createStrokedDrawable(int color, int strokeColor)
  {
    // Two equal gradient colours give a flat fill; the stroke is 1 px wide and the corner radius 8
    // px, not scaled by density.
    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { color, color });
    gradientDrawable.setCornerRadius(8.0F);
    gradientDrawable.setStroke(1, strokeColor);
    return gradientDrawable;
  }

  public static Drawable createStateDrawable(int disabledColor, int pressedColor, int strokeColor)
  {
    Drawable disabledDrawable = createStrokedDrawable(disabledColor, strokeColor);
    Drawable pressedDrawable = createStrokedDrawable(pressedColor, strokeColor);
    StateListDrawable stateListDrawable = new StateListDrawable();
    // StateListDrawable uses the first entry that matches, so a disabled view shows the disabled
    // fill even while pressed; an enabled, unpressed view matches neither entry and draws nothing.
    stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);
    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
    return stateListDrawable;
  }

  public static Drawable createButtonDrawable(int width, int height, int color, int strokeColor)
  {
    return new ButtonDrawableBuilder(width, height, color, strokeColor).build();
  }

  public static StateListDrawable createCheckBoxDrawable()
  {
    GradientDrawable boxDrawable = new GradientDrawable();
    int size = dpToPx(20);
    boxDrawable.setStroke(1, Color.GRAY);
    boxDrawable.setColor(Color.WHITE);
    boxDrawable.setCornerRadius(0.5F);
    // setSize gives the box an intrinsic size of 20 dp square, which a checkbox uses as its button
    // size.
    boxDrawable.setSize(size, size);
    boxDrawable.setBounds(0, 0, 0, 0);
    Bitmap tickBitmap = AssetImageUtil.loadAsset(AppUtil.getContext(), "ucgamesdk/images/uc_agreetick.png");
    Drawable tickDrawable = AssetImageUtil.toDrawable(tickBitmap);
    // Layer order draws the tick above the box.
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { boxDrawable, tickDrawable });
    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[] { android.R.attr.state_checked }, layerDrawable);
    // The same box instance serves the unchecked state and the bottom layer of the checked state.
    stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, boxDrawable);
    return stateListDrawable;
  }

  public static Drawable createPressableDrawable(int disabledColor, int pressedColor, int strokeColor, int height)
  {
    // Width is 1.5 times height, truncated: a height of 29 gives 43.
    int width = (int)(1.5D * height);
    Drawable disabledDrawable = createButtonDrawable(width, height, disabledColor, strokeColor);
    Drawable pressedDrawable = createButtonDrawable(width, height, pressedColor, strokeColor);
    StateListDrawable stateListDrawable = new StateListDrawable();
    // Same order rule as createStateDrawable: disabled wins over pressed, and the enabled,
    // unpressed state has no drawable.
    stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);
    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
    return stateListDrawable;
  }
}
