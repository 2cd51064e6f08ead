package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.jalnetor.game.R;
import com.jalnetor.game.common.common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartieSoloTest {

    private Banc banc;

    @After
    public void fermer() throws InterruptedException {
        banc.fermer();
    }

    /**
     * The deck through the preferences that Pioche reads: zeros of each colour, nothing else
     * unless given.
     */
    private static void paquet(int nbJoueurs, int zerosParCouleur, int nbinverser, int nbJokers) {
        Banc.preferences().edit().putInt("nbJoueurs", nbJoueurs).putInt("nbCouleursMin", 0).putInt("nbCouleursMax", zerosParCouleur > 0 ? 0 : -1)
                .putInt("nbCouleurs", zerosParCouleur).putInt("nbPasser", 0).putInt("nbinverser", nbinverser).putInt("nbplus2", 0)
                .putInt("nbJokers", nbJokers).putInt("nbSuperJokers", 0).putInt("plus4", 0).apply();
    }

    @Test
    public void unePartieSeJoueAuxDoigtsJusquauGagnant() throws InterruptedException {
        paquet(2, 4, 0, 1);
        Banc.preferences().edit().putBoolean("jouerSons", true).putInt("nbMedailles", 5).apply();
        banc = new Banc();
        Humain humain = banc.table();
        // The joker takes a colour still in hand and the pioche is touched when nothing else can
        // be played, so that the game cannot stall on its small deck.
        banc.attendre("une partie finie", () -> {
            AlertDialog couleurs = ShadowAlertDialog.getLatestAlertDialog();
            if (couleurs != null && couleurs.isShowing()) shadowOf(couleurs).clickOnItem(humain.main.cartes.get(0).couleur.ordinal());
            if (humain.pioche.clignoterPioche) banc.toucherPioche(humain.pioche);
            Jeu jeu = banc.jeu();
            if (jeu.tour == humain.id && humain.playedCard == null && humain.nbCartes() > 0) {
                banc.launcher.findViewById(R.id.ButtonUno).performClick();
                Carte sommet = jeu.talon.sommet();
                for (Carte carte : new ArrayList<>(humain.main.cartes)) {
                    if (carte.compatible(sommet)) banc.toucher(carte);
                }
            }
            return common.getInstance().getState() == common.GameState.DEBUT;
        });
        assertEquals(humain.pseudo + " has won!", ShadowToast.getTextOfLatestToast());
        banc.attendre("les medailles gagnees", () -> Banc.preferences().getInt("nbMedailles", 0) >= 5 + 2 * 10);
    }

    /**
     * With reverses only, three players: the turn goes back to the one who played before, so the
     * third never plays.
     */
    @Test
    public void unInverserRenvoieLeTourAuJoueurPrecedent() throws InterruptedException {
        paquet(3, 0, 6, 0);
        banc = new Banc();
        Humain humain = banc.table();
        List<Integer> tours = new ArrayList<>();
        banc.attendre("quatre tours", () -> {
            Jeu jeu = banc.jeu();
            if (tours.isEmpty() || tours.get(tours.size() - 1) != jeu.tour) tours.add(jeu.tour);
            if (jeu.tour == humain.id && humain.playedCard == null && humain.nbCartes() > 0) banc.toucher(humain.main.cartes.get(0));
            return tours.size() >= 4;
        });
        assertEquals(List.of(0, 1, 0, 1), tours.subList(0, 4));
        assertEquals(7, banc.jeu().joueurs[2].nbCartes());
    }

    /**
     * A player left with one card draws two when a counter-UNO comes before their UNO, and
     * nothing when they called UNO first.
     */
    @Test
    public void sansUnoLeContreUnoFaitPiocherDeux() throws InterruptedException {
        paquet(2, 6, 0, 0);
        banc = new Banc();
        Humain humain = banc.table();
        garderDeuxCartes(humain);
        jouer(humain);
        banc.attendre("le contre-UNO d'un bot", () -> humain.nbCartes() == 3
                && ((TextView) banc.launcher.findViewById(R.id.bulle)).getText().toString().equals(banc.launcher.getString(R.string.contreUno)));

        banc.attendre("le tour suivant du joueur", () -> banc.jeu().tour == humain.id && humain.playedCard == null);
        garderDeuxCartes(humain);
        banc.launcher.findViewById(R.id.ButtonUno).performClick();
        jouer(humain);
        banc.attendre("la fin du tour", () -> banc.jeu().tour != humain.id);
        assertEquals(1, humain.nbCartes());
    }

    /**
     * Touches the first card until the human plays it.
     */
    private void jouer(Humain humain) throws InterruptedException {
        Carte carte = humain.main.cartes.get(0);
        banc.attendre("la carte jouee", () -> {
            if (banc.jeu().tour == humain.id && humain.playedCard == null) banc.toucher(carte);
            return !humain.main.cartes.contains(carte);
        });
    }

    /**
     * Two zeros of different colours: playing one leaves one card.
     */
    private static void garderDeuxCartes(Humain humain) {
        humain.available.acquireUninterruptibly();
        while (humain.main.nbCartes() > 2) humain.main.cartes.remove(0);
        Couleur autre = humain.main.cartes.get(0).couleur == Couleur.ROUGE ? Couleur.BLEU : Couleur.ROUGE;
        humain.main.cartes.set(1, new CarteChiffre(autre, 0));
        humain.available.release();
    }
}
