package com.jalnetor.game.gfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalnetor.game.common.Config;

import java.io.IOException;
import java.util.HashMap;

/**
 * The avatars, "avatar<id>.webp" under Config's avatars folder; id 0 is free.
 */
public class SpriteAvatars {

    private static SpriteAvatars mInstance;
    private final HashMap<Integer, Bitmap> avatars = new HashMap<>();
    private final HashMap<String, Bitmap> tailles = new HashMap<>();

    public static synchronized SpriteAvatars getInstance() {
        if (mInstance == null) mInstance = new SpriteAvatars();
        return mInstance;
    }

    /**
     * Loads every avatar of the folder.
     */
    public synchronized void start(Context context) {
        try {
            for (String nom : context.getAssets().list(Config.get("avatars").replace("/", ""))) {
                int id = Integer.parseInt(nom.replaceAll("\\D", ""));
                if (!avatars.containsKey(id)) avatars.put(id, SpriteMotifCarte.charger(Config.get("avatars") + nom));
            }
        } catch (IOException e) {
            Log.e("SpriteAvatars", "dossier absent");
        }
    }

    /**
     * That avatar as a square of taille pixels; null before start or for an unknown id.
     */
    public synchronized Bitmap get(int taille, int id) {
        Bitmap avatar = avatars.get(id);
        if (avatar == null || taille <= 0) return null;
        return tailles.computeIfAbsent(taille + "/" + id, cle -> Bitmap.createScaledBitmap(avatar, taille, taille, true));
    }
}
