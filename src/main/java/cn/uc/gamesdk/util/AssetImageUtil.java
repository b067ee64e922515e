/*
 * Reads a bitmap from the app's assets, and wraps a bitmap as a drawable using the resources of
 * AppUtil's context.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.core.AppUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageUtil {
    /** The image at that path of the assets, or null when it can't be read. */
    public static Bitmap loadAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            // decodeStream returns null for data it cannot decode, so a null result means either a
            // missing asset or an unreadable image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(AppUtil.getContext().getResources(), bitmap);
    }
}
