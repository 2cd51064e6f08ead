/*
 * Shop screen for card-back patterns: hands BoutiqueScreen its prices and preference keys, and
 * supplies each pattern's picture by id.
 */
package com.jalnetor.game.screens.Boutique;

import android.graphics.Bitmap;

import com.jalnetor.game.gfx.SpriteMotifCarte;

public class MotifCartesScreen extends BoutiqueScreen {

    public MotifCartesScreen() {
        // The price array is indexed by item: BoutiqueTest buys item 1 for 50 medals (200 left
        // 150), and EnLigneTest logs that purchase as type2.
        super(2, new int[]{0, 50, 100, 150}, "listeMotifCarte", "motifCarte");
    }

    @Override
    Bitmap image(int id) {
        return SpriteMotifCarte.get(id);
    }
}
