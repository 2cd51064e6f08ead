/*
 * Buys shop items through the launcher's menu and checks the medal balance, the stored list of
 * bought ids and the pixels of the table afterwards. proposer opens the shop activity that the
 * menu item started and touches one row, which brings up the purchase dialog; acheter also presses
 * its OK button. tableMontre draws the table and looks for one exact colour, which only works
 * because graphics run in native mode and so produce real pixels.
 */
package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.game.R;
import com.jalnetor.game.screens.Boutique.AvatarsScreen;
import com.jalnetor.game.screens.Boutique.BonusScreen;
import com.jalnetor.game.screens.Boutique.MotifCartesScreen;
import com.jalnetor.game.screens.Boutique.MotifFondsScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Buys from the launcher's menu with 200 medals; the colours are those of the placeholder
 * pictures bought.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoutiqueTest {

    private Banc banc;

    @Before
    public void lancer() throws InterruptedException {
        // 200 medals pays for every purchase below, two players keep the table small, and
        // affAvatar lets a bought avatar be drawn.
        Banc.preferences().edit().putInt("nbMedailles", 200).putInt("nbJoueurs", 2).putBoolean("affAvatar", true).apply();
        banc = new Banc();
        banc.table();
    }

    @After
    public void fermer() throws InterruptedException {
        banc.fermer();
    }

    /**
     * Opens the shop of that menu item and touches an item: the purchase dialog.
     */
    private AlertDialog proposer(int menu, Class<? extends Activity> ecran, int article) {
        shadowOf(banc.launcher).clickMenuItem(menu);
        // Builds the shop activity from the intent the launcher just started, as Android would
        // launch it.
        Activity boutique = Robolectric.buildActivity(ecran, shadowOf(banc.launcher).getNextStartedActivity()).setup().get();
        shadowOf((ListView) boutique.findViewById(R.id.listeBoutique)).performItemClick(article);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void acheter(int menu, Class<? extends Activity> ecran, int article) {
        proposer(menu, ecran, article).findViewById(R.id.ButtonOKDial).performClick();
    }

    private boolean tableMontre(int couleur) {
        Bitmap image = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        banc.launcher.findViewById(R.id.table).draw(new Canvas(image));
        // One int per pixel: 480 × 800 = 384000 values, checked for an exact colour match.
        int[] points = new int[480 * 800];
        image.getPixels(points, 0, 480, 0, 0, 480, 800);
        for (int point : points) if (point == couleur) return true;
        return false;
    }

    @Test
    public void unDosDeCarteAchetePasseSurLaTable() {
        // The colour is checked to be absent first, so finding it later comes from the purchase.
        assertFalse(tableMontre(Color.rgb(230, 120, 20)));
        acheter(3, MotifCartesScreen.class, 1);
        assertEquals(150, Banc.preferences().getInt("nbMedailles", 0));
        // Bought ids are added after "000" with a comma, each written as three digits.
        assertEquals("000,001", Banc.preferences().getString("listeMotifCarte", ""));
        assertTrue(tableMontre(Color.rgb(230, 120, 20)));
    }

    @Test
    public void unFondAchetePasseSurLaTable() {
        acheter(4, MotifFondsScreen.class, 2);
        assertEquals(100, Banc.preferences().getInt("nbMedailles", 0));
        assertEquals("000,002", Banc.preferences().getString("listeMotifFond", ""));
        assertTrue(tableMontre(Color.rgb(40, 60, 80)));
    }

    @Test
    public void unAvatarAchetePasseSurLaTable() throws InterruptedException {
        acheter(2, AvatarsScreen.class, 3);
        // Avatar item 3 costs 120: 200 leaves 80.
        assertEquals(80, Banc.preferences().getInt("nbMedailles", 0));
        assertEquals("000,003", Banc.preferences().getString("listeAvatars", ""));
        Jeu ancien = banc.jeu();
        // Menu item 0 starts a new game; the test waits for a new Jeu and then reads the avatar of
        // its human player.
        shadowOf(banc.launcher).clickMenuItem(0);
        banc.attendre("une nouvelle partie", () -> banc.jeu() != ancien);
        assertEquals("3", banc.table().getAvatar().getMonAvatar());
        assertTrue(tableMontre(Color.rgb(200, 150, 255)));
    }

    /**
     * Five bonuses bought; one used on the bot's hand gives it a card.
     */
    @Test
    public void unBonusDonneUneCarteAuBot() throws InterruptedException {
        acheter(5, BonusScreen.class, 1);
        // Bonus item 1 costs 80 and gives 5 bonuses.
        assertEquals(120, Banc.preferences().getInt("nbMedailles", 0));
        assertEquals(5, Banc.preferences().getInt("nbBonus", 0));
        // Runs the launcher's pause and resume again before waiting for the bonus button to be
        // visible.
        banc.controleur.pause().resume();
        View bonus = banc.launcher.findViewById(R.id.ButtonBonus);
        banc.attendre("le bouton bonus", () -> bonus.getVisibility() == View.VISIBLE);

        Humain humain = (Humain) banc.jeu().joueurs[0];
        Joueur bot = banc.jeu().joueurs[1];
        banc.attendre("le tour du joueur", () -> banc.jeu().tour == humain.id && humain.playedCard == null);
        int cartes = bot.nbCartes();
        bonus.performClick();
        banc.dessiner();
        // After the bonus button, touching the centre of the bot's first card uses one bonus on
        // the bot's hand.
        banc.toucher(bot.main.cartes.get(0).bounds.centerX(), bot.main.cartes.get(0).bounds.centerY());
        assertEquals(cartes + 1, bot.nbCartes());
        // One bonus used: 5 leaves 4.
        assertEquals(4, Banc.preferences().getInt("nbBonus", 0));
    }

    @Test
    public void unArticleTropCherEstRefuse() {
        Banc.preferences().edit().putInt("nbMedailles", 30).apply();
        // Item 2 costs 100, more than the 30 medals held.
        AlertDialog dialogue = proposer(3, MotifCartesScreen.class, 2);
        assertEquals(banc.launcher.getString(R.string.txtAcheterNo), ((TextView) dialogue.findViewById(R.id.txtdialouinon)).getText().toString());
        assertFalse(dialogue.findViewById(R.id.ButtonOKDial).isEnabled());
        assertEquals(30, Banc.preferences().getInt("nbMedailles", 0));
        // "000" is also the fallback, so this passes both when the list was never written and when
        // it still holds only "000".
        assertEquals("000", Banc.preferences().getString("listeMotifCarte", "000"));
    }
}
