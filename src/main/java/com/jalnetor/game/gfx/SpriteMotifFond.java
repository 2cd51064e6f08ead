/*
 * Loads a table background from the assets and keeps a single copy scaled to the screen's pixel
 * size, so that repeated calls with the same id reuse it instead of decoding and scaling again.
 */
package com.jalnetor.game.gfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.jalnetor.game.common.Config;

/**
 * Table backgrounds, "fond<id>.webp" under Config's motifs folder; 0 is none.
 */
public class SpriteMotifFond {

    private static Bitmap motifFond;
    private static int motifId = -1;

    public static Bitmap get(int id) {
        return SpriteMotifCarte.charger(Config.get("motifs") + "fond" + id + ".webp");
    }

    /**
     * That background at the size of the screen.
     */
    public static synchronized Bitmap getMotifFond(Context context, int id) {
        // Reloads only when the id changes or nothing is cached; a missing picture caches null, so
        // every later call with that id tries the load again.
        if (motifFond == null || id != motifId) {
            Bitmap motif = get(id);
            DisplayMetrics ecran = context.getResources().getDisplayMetrics();
            motifId = id;
            motifFond = motif == null ? null : Bitmap.createScaledBitmap(motif, ecran.widthPixels, ecran.heightPixels, true);
        }
        return motifFond;
    }
}
