package com.jalnetor.game.gameObjects;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start in Robolectric, Android's part only: launches AndroidLauncher as Android does, lets
 * the game run a few seconds while the main looper turns, then prints the table and saves it as
 * target/table.png. Not a test: README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanceurRobolectric {

    @Test
    public void demarrer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        long fin = System.currentTimeMillis() + Long.getLong("secondes", 8) * 1000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Jeu jeu = launcher.getJeu();
        System.out.println("Talon : " + jeu.talon.sommet() + ", tour du joueur " + jeu.tour);
        for (Joueur joueur : jeu.joueurs) System.out.println(joueur.pseudo + " : " + joueur.nbCartes() + " cartes " + joueur.main);
        Bitmap image = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        launcher.findViewById(R.id.table).draw(new Canvas(image));
        try (FileOutputStream fichier = new FileOutputStream(new File("target", "table.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, fichier);
        }
        System.out.println("Table : target/table.png");
    }
}
