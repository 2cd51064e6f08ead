package com.jalnetor.game.screens.Boutique;

import android.graphics.Bitmap;

import com.jalnetor.game.gfx.SpriteMotifFond;

public class MotifFondsScreen extends BoutiqueScreen {

    public MotifFondsScreen() {
        super(3, new int[]{0, 50, 100, 150}, "listeMotifFond", "motifFond");
    }

    @Override
    Bitmap image(int id) {
        return SpriteMotifFond.get(id);
    }

    /**
     * common.validerAchat has saved the background as owned and current.
     */
    public void suprimmerPrix(int id, int medailles, String liste) {
        supprimerPrixItem(id, medailles);
    }
}
