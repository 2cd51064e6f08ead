/*
 * Builds the draw pile from the saved deck settings and hands out the first discard card. It also
 * draws the pile's back image at screen centre and records the touch area used to draw from it.
 * render must run before getZonePioche returns a real area, because the rect is only filled while
 * drawing.
 */
package com.jalnetor.game.gameObjects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.jalnetor.game.common.Config;
import com.jalnetor.game.gfx.SpriteMotifCarte;

import java.util.Objects;
import java.util.Random;

class Pioche extends Pile {
    boolean clignoterPioche=false;
    private final Matrix matrix = new Matrix();
     private final Rect zonePioche = new Rect();

    Pioche(Context context) {
        // Card counts come from preferences, with defaults. Each non-black color gets numbers
        // nbCouleursMin..nbCouleursMax inclusive (0..9 by default), nbCouleurs copies each, plus
        // two each of PASSER, INVERSER and PLUS2, which makes 26 cards per color by default. Black
        // gets four JOKER, four SUPERJOKER and four PLUS4. Cards are added in order and not
        // shuffled here.
        SharedPreferences preferences = context.getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
        for (Couleur couleur : Couleur.values()) {
            if (couleur == Couleur.NOIR) {
                for (int i = 0; i < preferences.getInt("nbJokers", 4); ++i)
                    ajouter(new CarteSpecial(Couleur.NOIR, Symbole.JOKER));
                for (int i = 0; i < preferences.getInt("nbSuperJokers", 4); ++i)
                    ajouter(new CarteSpecial(Couleur.NOIR, Symbole.SUPERJOKER));
                for (int i = 0; i < preferences.getInt("plus4", 4); ++i)
                    ajouter(new CarteSpecial(Couleur.NOIR, Symbole.PLUS4));
            } else {
                for (int i = preferences.getInt("nbCouleursMin",0); i <= preferences.getInt("nbCouleursMax",9); ++i) {
                    for (int j = 0; j < preferences.getInt("nbCouleurs", 2); ++j) {
                        ajouter(new CarteChiffre(couleur, i));
                    }
                }
                for (int i = 0; i < preferences.getInt("nbPasser", 2); ++i)
                    ajouter(new CarteSpecial(couleur, Symbole.PASSER));
                for (int i = 0; i < preferences.getInt("nbinverser", 2); ++i)
                    ajouter(new CarteSpecial(couleur, Symbole.INVERSER));
                for (int i = 0; i < preferences.getInt("nbplus2", 2); ++i)
                    ajouter(new CarteSpecial(couleur, Symbole.PLUS2));
            }
        }
    }

    /**
     * Get first pioche card and set a random color if it is a black special card
     */
    Carte premiereCarteTalon() {
        // A black special card turned up as the first discard gets one of four colors at random.
        // requireNonNull throws if Couleur.getCouleur finds no match.
        Carte carte = depiler();
        if (carte instanceof CarteSpecial && carte.couleur == Couleur.NOIR)
            ((CarteSpecial) carte).setCouleur(Objects.requireNonNull(Couleur.getCouleur(new String[]{"Jaune", "Vert", "Bleu", "Rouge"}[new Random().nextInt(4)])));
        return carte;
    }

    public void render(Canvas canvas, Context context) {
        Carte carte = sommet();
        // Nothing is drawn for an empty pile, while clignoterPioche is set, or when no back image
        // is available. zonePioche then keeps its last value.
        if (carte != null && !clignoterPioche) {
           Bitmap cardImage =SpriteMotifCarte.getPiocheCard( context);
            if (cardImage == null) {
                return;
            }
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            // offsetPiocheTalon must parse as an int. Because minus binds tighter than >>, y is (h
            // - Carte.HEIGHT) / 2: h 1920 and height 150 give 885.
            carte.x = (w >> 1)+ Integer.parseInt(Config.get("offsetPiocheTalon"));
            carte.y = h - Carte.HEIGHT >> 1;
            carte.angle=0;
            carte.updateBounds();
            matrix.setTranslate(carte.x, carte.y);           // translate by given x, y
            canvas.drawBitmap(cardImage, matrix, null);
            // The touch area is inset 10 px at the left and top and 20 px at the right and bottom:
            // x 600 and Carte.WIDTH 100 give left 610 and right 680.
            zonePioche.set ((int)carte.x+10, (int)carte.y+10, (int)(carte.x+Carte.WIDTH)-20, (int)(carte.y+Carte.HEIGHT)-20);
        }
    }

    /**
     * Returns the same Rect each time, which render updates in place.
     */
    public Rect getZonePioche (){
        return zonePioche;
    }

}
