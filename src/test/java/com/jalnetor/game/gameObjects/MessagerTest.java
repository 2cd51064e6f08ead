/*
 * Feeds messages of the form [seat](command){payload} straight into the host's Messager and checks
 * what they change at the table: cards played with their effects, a joker's colour choice, a hand
 * resized, replaced or extended, and a player left with no cards winning. Each test opens a fresh
 * Banc with three players and shows its table before any message arrives, then closes the Banc
 * afterwards. A message with no seat, or for a seat that is not at the table, must leave the talon
 * as it was.
 */
package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetor.game.network.Messager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages from another device reach the host's table while its human holds the turn.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagerTest {

    private Banc banc;
    private Jeu jeu;
    private Messager messager;

    @Before
    public void lancer() throws InterruptedException {
        // Three players, so the seats 1 and 2 used below exist and seat 7 does not.
        Banc.preferences().edit().putInt("nbJoueurs", 3).apply();
        banc = new Banc();
        banc.table();
        jeu = banc.jeu();
        messager = banc.launcher.getMessager();
    }

    @After
    public void fermer() throws InterruptedException {
        banc.fermer();
    }

    @Test
    public void uneCarteJoueeAilleursVaSurLeTalonAvecSonEffet() {
        Joueur bot = jeu.joueurs[1];
        String carte = bot.main.cartes.get(0).toString();
        // The bot is expected to hold 7 cards before this, so playing one card from its own hand
        // leaves 6.
        messager.recevoir("[1](joue){" + carte + "}", 100000);
        assertEquals(carte, jeu.talon.sommet().toString());
        assertEquals(6, bot.nbCartes());

        // A PLUS2 raises effetSpecial, and the reverse that follows both flips sens and clears
        // that flag.
        messager.recevoir("[1](joue){(Vert,PLUS2)}", 100000);
        assertTrue(jeu.effetSpecial);
        int sens = jeu.sens;
        messager.recevoir("[1](joue){(Vert,INVERSER)}", 100000);
        assertEquals(-sens, jeu.sens);
        assertFalse(jeu.effetSpecial);

        messager.recevoir("[1](joue){(Noir,JOKER)}", 100000);
        // The seat is given here by pseudo rather than by index, and the colour choice turns the
        // joker on the talon yellow.
        messager.recevoir("[Bot1](choixcouleur){Jaune}", 100000);
        assertEquals("(Jaune,JOKER)", jeu.talon.sommet().toString());
    }

    /**
     * A hand's size is cut or filled from the pioche, a hand sent replaces it, and no card left
     * wins.
     */
    @Test
    public void uneMainSuitCeQueDitLAutreAppareil() throws InterruptedException {
        Joueur bot = jeu.joueurs[2];
        // 3 takes cards away from the hand and 9 then fills it from the pioche.
        messager.recevoir("[2](taillemain){3}", 100000);
        assertEquals(3, bot.nbCartes());
        messager.recevoir("[2](taillemain){9}", 100000);
        assertEquals(9, bot.nbCartes());
        messager.recevoir("[2](main){(Rouge,1)(Bleu,PASSER)}", 100000);
        assertEquals("(Rouge,1)(Bleu,PASSER)", bot.main.toString());
        // Unlike main, which replaces the whole hand, piochebonus adds its card after those
        // already held.
        messager.recevoir("[2](piochebonus){(Vert,4)}", 100000);
        assertEquals("(Rouge,1)(Bleu,PASSER)(Vert,4)", bot.main.toString());

        messager.recevoir("[2](taillemain){0}", 100000);
        // The win is announced asynchronously, so the test polls until the toast shows the pseudo
        // followed by the localized win text.
        banc.attendre("le gagnant annonce", () -> ("Bot2 " + banc.launcher.getString(com.jalnetor.game.R.string.textAGagne)).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A turn of 10 or more ends the turn of that seat less 10.
     */
    @Test
    public void unTourDeDixOuPlusFinitLeTourDuSiege() {
        int tour = jeu.tour;
        // With tour 0, actionTour(10) ends the turn of seat 0, so the turn must move on.
        jeu.actionTour(10 + tour);
        assertNotEquals(tour, jeu.tour);
    }

    @Test
    public void unMessageMalFormeOuPourUnSiegeAbsentEstIgnore() {
        String avant = jeu.talon.sommet().toString();
        // The first message has no [seat] and the second names seat 7 at a table of three, so
        // neither may play a card.
        messager.recevoir("(joue){(Rouge,1)}", 100000);
        messager.recevoir("[7](joue){(Rouge,1)}", 100000);
        assertEquals(avant, jeu.talon.sommet().toString());
    }
}
