/*
 * Shop of avatars: items of type 1, priced 0, 40, 80 and 120 medals. Owned ids are kept in
 * listeAvatars and the current one in avatar; pictures come from SpriteAvatars, scaled to TAILLE.
 */
package com.jalnetor.game.screens.Boutique;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalnetor.game.common.common;
import com.jalnetor.game.gfx.SpriteAvatars;

import java.util.Locale;

public class AvatarsScreen extends BoutiqueScreen {

    /**
     * Size of the avatars shown, in pixels.
     */
    private static final int TAILLE = 96;

    public AvatarsScreen() {
        super(1, new int[]{0, 40, 80, 120}, "listeAvatars", "avatar");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the avatars before super.onCreate builds the list that asks for their pictures.
        SpriteAvatars.getInstance().start(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    Bitmap image(int id) {
        return SpriteAvatars.getInstance().get(TAILLE, id);
    }

    @Override
    int quantite(int id) {
        return TAILLE;
    }

    /**
     * A bought avatar is owned and becomes the current one.
     */
    public void suprimmerPrix(int id, int medailles) {
        // Appends the id on three digits: for example, id 2 turns "000" into "000,002". The
        // default "000" makes avatar 0 owned from the start.
        String liste = preferences.getString("listeAvatars", "000") + String.format(Locale.getDefault(), ",%03d", id);
        preferences.edit().putString("listeAvatars", liste).apply();
        common.getInstance().getLauncher().sauvegarderUnedonnees("listeAvatars", liste, false);
        choisir(id);
        // Calls the three-argument base version, which hides the price and shows the medals left.
        suprimmerPrix(id, medailles, liste);
    }
}
