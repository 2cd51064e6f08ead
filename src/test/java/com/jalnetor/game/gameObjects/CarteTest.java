/*
 * Tests card rules without a running table: which card can go on which, and how a card's text, as
 * sent between devices, leads back to an equal card through chercherCarte and removes one from a
 * hand through Main.retirer.
 */
package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarteTest {

    @Test
    public void uneCarteVaSurLaMemeCouleurLaMemeValeurOuToujoursSiElleEstNoire() {
        Carte rouge5 = new CarteChiffre(Couleur.ROUGE, 5);
        // Cases against a red 5: same colour, same number, neither, a blue +2, a +2 on another +2,
        // and a black +4, which goes on anything.
        assertTrue(new CarteChiffre(Couleur.ROUGE, 2).compatible(rouge5));
        assertTrue(new CarteChiffre(Couleur.BLEU, 5).compatible(rouge5));
        assertFalse(new CarteChiffre(Couleur.BLEU, 2).compatible(rouge5));
        assertFalse(new CarteSpecial(Couleur.BLEU, Symbole.PLUS2).compatible(rouge5));
        assertTrue(new CarteSpecial(Couleur.BLEU, Symbole.PLUS2).compatible(new CarteSpecial(Couleur.VERT, Symbole.PLUS2)));
        assertTrue(new CarteSpecial(Couleur.NOIR, Symbole.PLUS4).compatible(rouge5));
        // A yellow 1 goes on a yellow joker because the colours are equal.
        assertTrue(new CarteChiffre(Couleur.JAUNE, 1).compatible(new CarteSpecial(Couleur.JAUNE, Symbole.JOKER)));
    }

    /**
     * A card's text, as sent between devices, gives back the same card, and finds it in a hand.
     */
    @Test
    public void leTexteDUneCarteRedonneLaCarte() {
        Jeu jeu = new Jeu(RuntimeEnvironment.getApplication(), "Test", true);
        Joueur joueur = jeu.joueurs[1];
        for (Carte carte : new Carte[]{new CarteChiffre(Couleur.VERT, 7), new CarteSpecial(Couleur.NOIR, Symbole.SUPERJOKER), new CarteSpecial(Couleur.JAUNE, Symbole.INVERSER)}) {
            // chercherCarte builds the card from its text; matching class and text shows that the
            // round trip loses nothing.
            Carte copie = joueur.chercherCarte(carte.toString());
            assertEquals(carte.getClass(), copie.getClass());
            assertEquals(carte.toString(), copie.toString());
        }
        assertEquals("(Rouge,0)", new CarteChiffre(Couleur.ROUGE, 0).toString());
        Main main = new Main();
        main.ajouter(joueur.chercherCarte("(Bleu,PASSER)"));
        // retirer finds the card by its text and returns true once it is removed.
        assertTrue(main.retirer("(Bleu,PASSER)"));
        assertEquals(0, main.nbCartes());
    }
}
