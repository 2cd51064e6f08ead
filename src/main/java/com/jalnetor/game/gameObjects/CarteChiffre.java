/*
 * Number card. Its value text is the number in decimal, so "(Rouge,7)" parses back to one, and its
 * picture comes from Sprite by number and colour.
 */
package com.jalnetor.game.gameObjects;

import android.graphics.Bitmap;

import com.jalnetor.game.gfx.Sprite;

public class CarteChiffre extends Carte {

    final int numero;

    CarteChiffre(Couleur couleur, int numero) {
        super(couleur);
        this.numero = numero;
    }

    @Override
    String getValeurTexte() {
        return Integer.toString(numero);
    }

    @Override
    Bitmap getImage() {
        return Sprite.get(numero, couleur);
    }
}
