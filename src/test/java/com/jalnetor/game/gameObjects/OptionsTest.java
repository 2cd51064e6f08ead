/*
 * Drives the options screens as a user would: the table's menu item 1 starts OptionScreen, whose
 * buttons start ConfigJeuScreen or ConfigCarteScreen. Robolectric only records each started
 * activity, so every screen is built by hand from the intent that was recorded, and its result is
 * handed back to OptionScreen when it closes. The tests then start a new game through menu item 0
 * and check that it uses the chosen player count, pseudo and deck. Another test checks that
 * choosing French switches the settings screen, the saved Langue and the table's strings.
 */
package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalnetor.game.R;
import com.jalnetor.game.screens.Options.ConfigCarteScreen;
import com.jalnetor.game.screens.Options.ConfigJeuScreen;
import com.jalnetor.game.screens.Options.OptionScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private Banc banc;
    private OptionScreen options;

    @Before
    public void ouvrirLesOptions() throws InterruptedException {
        // The game starts in English so the switch to French shows, and with 3 jokers, the count
        // that an empty joker field must keep.
        Banc.preferences().edit().putString("Langue", "En").putInt("nbJokers", 3).apply();
        banc = new Banc();
        banc.table();
        shadowOf(banc.launcher).clickMenuItem(1);
        options = ouvrir(banc.launcher, OptionScreen.class);
    }

    @After
    public void fermer() throws InterruptedException {
        banc.fermer();
    }

    private static <T extends Activity> T ouvrir(Activity depuis, Class<T> ecran) {
        // Takes the intent that the other activity started last and runs the new screen through
        // create, start and resume.
        return Robolectric.buildActivity(ecran, shadowOf(depuis).getNextStartedActivity()).setup().get();
    }

    /**
     * The screen answers OptionScreen as it closes.
     */
    private void repondre(Activity ecran) {
        // Takes the pending request and passes the screen's result code, with no data intent, back
        // to OptionScreen, as Android would once the screen finishes.
        ShadowActivity.IntentForResult demande = shadowOf(options).getNextStartedActivityForResult();
        shadowOf(options).receiveResult(demande.intent, shadowOf(ecran).getResultCode(), null);
    }

    private List<Carte> toutesLesCartes() {
        Jeu jeu = banc.jeu();
        // The pioche is read from seat 0 only, so its cards are counted once.
        List<Carte> cartes = new ArrayList<>(jeu.joueurs[0].pioche.cartes);
        cartes.addAll(jeu.talon.cartes);
        for (Joueur joueur : jeu.joueurs) cartes.addAll(joueur.main.cartes);
        return cartes;
    }

    private void nouvellePartie() throws InterruptedException {
        Jeu ancien = banc.jeu();
        shadowOf(banc.launcher).clickMenuItem(0);
        // Polls until the Banc holds a different Jeu, then shows the new table.
        banc.attendre("une nouvelle partie", () -> banc.jeu() != ancien);
        banc.table();
    }

    @Test
    public void leNombreDeJoueursChoisiSertALaPartieSuivante() throws InterruptedException {
        options.findViewById(R.id.ButtonOptionJeu).performClick();
        ConfigJeuScreen jeu = ouvrir(options, ConfigJeuScreen.class);
        ((RadioButton) jeu.findViewById(R.id.radio2)).setChecked(true);
        ((EditText) jeu.findViewById(R.id.editPseudo)).setText("Alice");
        jeu.findViewById(R.id.ButtonOK).performClick();
        repondre(jeu);
        assertTrue(options.isFinishing());

        // Settings only apply to the next game, so a new one is started before checking them.
        nouvellePartie();
        assertEquals(2, banc.jeu().joueurs.length);
        assertEquals("Alice", banc.jeu().joueurs[0].pseudo);
    }

    /**
     * No super joker is dealt once set to 0; the joker field left empty keeps its 3 jokers.
     */
    @Test
    public void lePaquetChoisiSertALaPartieSuivante() throws InterruptedException {
        options.findViewById(R.id.ButtonOptionCarte).performClick();
        ConfigCarteScreen carte = ouvrir(options, ConfigCarteScreen.class);
        ((EditText) carte.findViewById(R.id.listeChamps).findViewWithTag("nbSuperJokers")).setText("0");
        ((EditText) carte.findViewById(R.id.listeChamps).findViewWithTag("nbJokers")).setText("");
        carte.findViewById(R.id.ButtonOK).performClick();
        repondre(carte);

        nouvellePartie();
        int jokers = 0;
        for (Carte c : toutesLesCartes()) {
            // The card's text serves as the failure message.
            assertTrue(c.toString(), !(c instanceof CarteSpecial) || ((CarteSpecial) c).getSymbole() != Symbole.SUPERJOKER);
            if (c instanceof CarteSpecial && ((CarteSpecial) c).getSymbole() == Symbole.JOKER) jokers++;
        }
        // The 3 jokers come from the preferences set before the test, which the empty field leaves
        // as they were.
        assertEquals(3, jokers);
    }

    /**
     * French reopens the game settings in French, and the table speaks French too.
     */
    @Test
    public void leFrancaisRouvreLesReglagesEnFrancais() throws InterruptedException {
        options.findViewById(R.id.ButtonOptionJeu).performClick();
        ConfigJeuScreen jeu = ouvrir(options, ConfigJeuScreen.class);
        ((RadioButton) jeu.findViewById(R.id.radioFr)).setChecked(true);
        // Checking the French button alone sets result code 1, with no click on OK.
        assertEquals(1, shadowOf(jeu).getResultCode());
        repondre(jeu);

        // On that result OptionScreen starts ConfigJeuScreen again, so it is opened here without a
        // click.
        ConfigJeuScreen enFrancais = ouvrir(options, ConfigJeuScreen.class);
        assertEquals("Sons", ((CheckBox) enFrancais.findViewById(R.id.checkSons)).getText().toString());
        assertEquals("Fr", Banc.preferences().getString("Langue", ""));
        assertEquals("a gagné !", banc.launcher.getString(R.string.textAGagne));
    }
}
