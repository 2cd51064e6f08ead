/*
 * Shop screen for table backgrounds: hands BoutiqueScreen its prices and preference keys, and
 * supplies each background's picture by id.
 */
package com.jalnetor.game.screens.Boutique;

import android.graphics.Bitmap;

import com.jalnetor.game.gfx.SpriteMotifFond;

public class MotifFondsScreen extends BoutiqueScreen {

    public MotifFondsScreen() {
        // Item 2 costs 100 here: BoutiqueTest buys it and 200 medals fall to 100, with "000,002"
        // stored under listeMotifFond.
        super(3, new int[]{0, 50, 100, 150}, "listeMotifFond", "motifFond");
    }

    @Override
    Bitmap image(int id) {
        return SpriteMotifFond.get(id);
    }
}
