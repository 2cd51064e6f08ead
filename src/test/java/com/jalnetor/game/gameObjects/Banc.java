/*
 * Test bench shared by the game tests: it launches AndroidLauncher through Robolectric and exposes
 * its preferences, its current Jeu and its table view. attendre polls a condition while turning
 * the main looper, so work that the game thread posts to the main thread can run. Tests call
 * table() before touching anything and fermer() when they are done.
 */
package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: starts AndroidLauncher as Android does, turns the main looper
 * while the game thread plays, draws the table and touches it.
 */
class Banc {

    final ActivityController<AndroidLauncher> controleur;
    final AndroidLauncher launcher;
    /**
     * Off-screen target, 480 by 800, that the table is drawn into before each touch.
     */
    private final Bitmap ecran = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

    Banc() {
        // Every media source gets a 100 ms duration and no preparation delay, so the game's sounds
        // and music can be prepared under the shadow MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Set before setup() so the value is already in place when the launcher starts its game.
        Joueur.DELAI_UNO = 300;
        // setup() takes the activity through create, start and resume.
        controleur = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controleur.get();
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyUnoDroidPreferences", Context.MODE_PRIVATE);
    }

    Jeu jeu() {
        return launcher.getJeu();
    }

    void attendre(String quoi, BooleanSupplier condition) throws InterruptedException {
        // Waits up to 60 s; each pass idles the main looper and then sleeps 50 ms. The final
        // assert uses quoi as its message, so a timeout fails the test with that text.
        long fin = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(quoi, condition.getAsBoolean());
    }

    /**
     * A dealt table whose game loop runs.
     */
    Humain table() throws InterruptedException {
        // The null checks come first and && stops at the first false one, so the later terms never
        // dereference a game or player array that is not there yet.
        attendre("une table distribuee", () -> jeu() != null && jeu().joueurs != null && jeu().JeuEncours
                && jeu().joueurs[jeu().numJoueur].nbCartes() > 0);
        // Casts the player whose turn it is, so the tests assume a human holds that seat once the
        // deal is done.
        return (Humain) jeu().joueurs[jeu().numJoueur];
    }

    void dessiner() {
        launcher.findViewById(R.id.table).draw(new Canvas(ecran));
    }

    void toucher(int x, int y) {
        dessiner();
        long temps = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at the given view coordinates, with no matching up event.
        launcher.findViewById(R.id.table).dispatchTouchEvent(MotionEvent.obtain(temps, temps, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    void toucherPioche(Pioche pioche) {
        toucher(pioche.getZonePioche().centerX(), pioche.getZonePioche().centerY());
    }

    void toucher(Carte carte) {
        dessiner();
        // Draws before reading carte.bounds, then touches 2 px to the right of the card's left
        // edge at half its height.
        toucher(carte.bounds.left + 2, carte.bounds.centerY());
    }

    /**
     * Ends the game and lets its thread stop.
     */
    void fermer() throws InterruptedException {
        controleur.pause().stop().destroy();
        // Thirty passes of 50 ms, about 1.5 s, in which the main looper keeps being idled so the
        // game thread can stop after destroy.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
