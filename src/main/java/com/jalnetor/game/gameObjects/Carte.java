package com.jalnetor.game.gameObjects;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A card. Its text, "(Couleur,valeur)" such as "(Rouge,0)" or "(Noir,JOKER)", is how cards are
 * matched in a hand and sent between devices.
 */
public abstract class Carte extends GameObject {

    /**
     * Size of a card on screen; Sprite halves it on small screens.
     */
    public static int WIDTH = 172;
    public static int HEIGHT = 258;

    public Couleur couleur;
    public boolean jouable = false;
    /**
     * Rotation in degrees (0, 90, 180 or 270) around the point (x, y).
     */
    public float angle = 0;
    final Rect bounds = new Rect();

    Carte(Couleur couleur) {
        this.couleur = couleur;
    }

    /**
     * The number or the symbol, as it stands in the card's text.
     */
    abstract String getValeurTexte();

    abstract Bitmap getImage();

    /**
     * A card can go on the talon's top card of the same colour or value, and a black card on any.
     */
    boolean compatible(Carte sommet) {
        return sommet == null || couleur == Couleur.NOIR || couleur == sommet.couleur
                || getValeurTexte().equals(sommet.getValeurTexte());
    }

    /**
     * The screen area of the card once drawn rotated by angle around (x, y).
     */
    void updateBounds() {
        int gauche = (int) x;
        int haut = (int) y;
        switch ((int) angle) {
            case 90:
                bounds.set(gauche - HEIGHT, haut, gauche, haut + WIDTH);
                break;
            case 180:
                bounds.set(gauche - WIDTH, haut - HEIGHT, gauche, haut);
                break;
            case 270:
                bounds.set(gauche, haut - WIDTH, gauche + HEIGHT, haut);
                break;
            default:
                bounds.set(gauche, haut, gauche + WIDTH, haut + HEIGHT);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public String toString() {
        return "(" + couleur.getValeur() + "," + getValeurTexte() + ")";
    }
}
