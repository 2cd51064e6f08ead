package com.jalnetor.game.gfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jalnetor.game.common.Config;
import com.jalnetor.game.common.common;
import com.jalnetor.game.gameObjects.Carte;

import java.io.IOException;
import java.io.InputStream;

/**
 * Card backs, "carte<id>.webp" under Config's motifs folder.
 */
public class SpriteMotifCarte {

    private static Bitmap piocheCard;
    private static int piocheId = -1;

    /**
     * Decodes a picture of the assets; null when it is missing.
     */
    static Bitmap charger(String chemin) {
        try (InputStream fichier = common.getInstance().getLauncher().getAssets().open(chemin)) {
            return BitmapFactory.decodeStream(fichier);
        } catch (IOException e) {
            Log.e("Sprite", "absent: " + chemin);
            return null;
        }
    }

    public static Bitmap get(int id) {
        return charger(Config.get("motifs") + "carte" + id + ".webp");
    }

    /**
     * The back chosen in the preferences, at the size of a card.
     */
    public static synchronized Bitmap getPiocheCard(Context context) {
        int id = context.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE).getInt("motifCarte", 0);
        if (piocheCard == null || id != piocheId || piocheCard.getWidth() != Carte.WIDTH) {
            Bitmap motif = get(id);
            piocheId = id;
            piocheCard = motif == null ? null : Bitmap.createScaledBitmap(motif, Carte.WIDTH, Carte.HEIGHT, true);
        }
        return piocheCard;
    }
}
