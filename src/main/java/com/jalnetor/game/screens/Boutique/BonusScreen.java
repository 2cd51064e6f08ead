package com.jalnetor.game.screens.Boutique;

import android.graphics.Bitmap;

import com.jalnetor.game.R;

/**
 * Packs of bonuses; each bonus gives an opponent a card during a game.
 */
public class BonusScreen extends BoutiqueScreen {

    private static final int[] QUANTITES = {1, 5, 10};

    public BonusScreen() {
        super(4, new int[]{20, 80, 150}, null, null);
    }

    @Override
    Bitmap image(int id) {
        return null;
    }

    @Override
    int quantite(int id) {
        return QUANTITES[id];
    }

    @Override
    String texte(int id) {
        return getString(R.string.txtPrixBonus, QUANTITES[id], prix[id]);
    }

    /**
     * A bought pack adds its bonuses to the stock.
     */
    public void achat(int id, int quantite) {
        int nbBonus = preferences.getInt("nbBonus", 0) + quantite;
        preferences.edit().putInt("nbBonus", nbBonus).apply();
        majMedailles(preferences.getInt("nbMedailles", 0));
    }
}
