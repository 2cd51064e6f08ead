/*
 * Symbol card. Its value text is the enum name, such as "PLUS4", which chercherCarte turns back
 * into a card with Symbole.valueOf. Symbol and colour can both change after creation, as Bot does
 * for SUPERJOKER and black cards, and getImage follows them.
 */
package com.jalnetor.game.gameObjects;

import android.graphics.Bitmap;

import com.jalnetor.game.gfx.Sprite;

public class CarteSpecial extends Carte {

    Symbole symbole;

    CarteSpecial(Couleur couleur, Symbole symbole) {
        super(couleur);
        this.symbole = symbole;
    }

    public Symbole getSymbole() {
        return symbole;
    }

    void setSymbole(Symbole symbole) {
        this.symbole = symbole;
    }

    /**
     * A black card takes the colour chosen for it.
     */
    void setCouleur(Couleur couleur) {
        this.couleur = couleur;
    }

    @Override
    String getValeurTexte() {
        return symbole.name();
    }

    @Override
    Bitmap getImage() {
        return Sprite.get(symbole, couleur);
    }
}
