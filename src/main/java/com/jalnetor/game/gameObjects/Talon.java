package com.jalnetor.game.gameObjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jalnetor.game.common.Config;
import com.jalnetor.game.gfx.Sprite;

/**
 * The discard pile, opened with the first card of the pioche.
 */
public class Talon extends Pile {

    Talon(Pioche pioche, Context context) {
        ajouter(pioche.premiereCarteTalon());
    }

    public void empiler(Carte carte) {
        ajouter(carte);
    }

    /**
     * The colour in force: that of the topmost card that is not black, so a black card still
     * waiting for its colour shows the one beneath it.
     */
    synchronized Couleur getSelected() {
        for (int i = cartes.size() - 1; i >= 0; i--) {
            if (cartes.get(i).couleur != Couleur.NOIR) return cartes.get(i).couleur;
        }
        return Couleur.NOIR;
    }

    /**
     * The black card on top takes the colour chosen on another device.
     */
    public void choisirCouleur(Couleur couleur) {
        Carte carte = sommet();
        if (carte instanceof CarteSpecial && couleur != null) ((CarteSpecial) carte).setCouleur(couleur);
    }

    /**
     * Draws the top card left of the pioche; a wild card that took a colour shows that colour's
     * picture beneath it.
     */
    public void render(Canvas canvas) {
        Carte carte = sommet();
        if (carte == null) return;
        float x = (canvas.getWidth() >> 1) - Integer.parseInt(Config.get("offsetPiocheTalon")) - Carte.WIDTH;
        float y = canvas.getHeight() - Carte.HEIGHT >> 1;
        if (carte instanceof CarteSpecial && carte.couleur != Couleur.NOIR
                && ((CarteSpecial) carte).getSymbole().compareTo(Symbole.PLUS4) >= 0) {
            Bitmap fond = Sprite.getBackground(carte.couleur);
            if (fond != null) canvas.drawBitmap(fond, x - 10, y - 10, null);
        }
        Bitmap image = carte.getImage();
        if (image != null) canvas.drawBitmap(image, x, y, null);
    }
}
