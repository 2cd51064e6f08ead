/*
 * Plays the far device of a Bluetooth game through Robolectric's Bluetooth shadows, once against a
 * host and once as a joining player. Messages are text lines of the form [n](word){value}; a
 * Distant writes them into the socket's input feeder and collects what the app wrote from its
 * output sink. Test steps send a line and then wait with Banc.attendre until the expected answer
 * has appeared. Private fields of the launcher's IBluetooth are read through reflection to reach
 * the listening socket and the open links.
 */
package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.jalnetor.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * The other device is played through Robolectric's Bluetooth shadows, with a deck of numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    private Banc banc;

    /**
     * The other end of a link: what it sends, and all that it has received.
     */
    private static class Distant {
        /**
         * What is written here is what the app reads from the socket.
         */
        private final OutputStream envoi;
        /**
         * Holds the bytes the app wrote to the socket.
         */
        private final InputStream reception;
        /**
         * Keeps everything received so far, so a message found once is still found on later calls.
         */
        private final StringBuilder recu = new StringBuilder();

        Distant(BluetoothSocket lien) {
            envoi = shadowOf(lien).getInputStreamFeeder();
            reception = shadowOf(lien).getOutputStreamSink();
        }

        void envoyer(String... messages) throws IOException {
            // Each message goes out as one line ending in "\n".
            for (String message : messages) envoi.write((message + "\n").getBytes(StandardCharsets.UTF_8));
            envoi.flush();
        }

        boolean a(String message) {
            try {
                while (reception.available() > 0) recu.append((char) reception.read());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return recu.toString().contains(message);
        }

        void couper() throws IOException {
            // Closing the feeder ends the app's read stream, which the tests treat as the link
            // dropping.
            envoi.close();
        }
    }

    @Before
    public void paquetDeChiffres() {
        // Two players, a fixed pseudo, and zero skip, reverse, +2, joker, super joker and +4
        // cards, so the deck holds number cards only.
        Banc.preferences().edit().putInt("nbJoueurs", 2).putString("pseudo", "Zoe").putInt("nbPasser", 0).putInt("nbinverser", 0)
                .putInt("nbplus2", 0).putInt("nbJokers", 0).putInt("nbSuperJokers", 0).putInt("plus4", 0).apply();
    }

    @After
    public void fermer() throws InterruptedException {
        banc.fermer();
    }

    /**
     * Reads a private field of the IBluetooth implementation by name, so renaming that field
     * breaks these tests.
     */
    private Object champ(String nom) throws ReflectiveOperationException {
        Field champ = banc.launcher.getIBluetooth().getClass().getDeclaredField(nom);
        champ.setAccessible(true);
        return champ.get(banc.launcher.getIBluetooth());
    }

    @Test
    public void unHoteAssoitUnJoueurEtDonneSaPlaceAUnBotQuandLeLienTombe() throws Exception {
        banc = new Banc();
        Humain humain = banc.table();
        // The host opens its listening socket after the table is dealt; connecting before ecoute
        // exists would have no server socket to reach.
        banc.attendre("l'ecoute", () -> {
            try {
                return champ("ecoute") != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // The shadow server socket hands back the host's end of a new connection from this
        // address, and Distant then speaks for that device.
        BluetoothSocket lien = shadowOf((BluetoothServerSocket) champ("ecoute")).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        Distant bob = new Distant(lien);
        Jeu jeu = banc.jeu();

        bob.envoyer("[0](nom){Bob}");
        banc.attendre("Bob assis", () -> bob.a("[1](numjoueur){2}"));
        assertEquals("Bob", jeu.joueurs[1].pseudo);
        bob.envoyer("[1](demander_main){1}");
        // The expected hand is built from the host's own Jeu, so this waits until Bob has received
        // exactly the hand the host holds for seat 1.
        banc.attendre("la main de Bob", () -> bob.a("[1](main){" + jeu.joueurs[1].main + "}"));
        // In answer to demander_main the host has also sent the top of the discard pile, its own
        // name and its hand size of 7.
        assertTrue(bob.a("[0](talon){" + jeu.talon.sommet() + "}") && bob.a("[0](nom){Zoe}") && bob.a("[0](taillemain){7}"));

        banc.attendre("le tour passe a Bob", () -> {
            if (jeu.tour == humain.id && humain.playedCard == null) {
                // While it is the host's turn and nothing has been played, every card that matches
                // the discard is touched, and the draw pile is touched when it blinks, until the
                // turn passes to the other seat.
                for (Carte carte : humain.main.cartes) if (carte.compatible(jeu.talon.sommet())) banc.toucher(carte);
                if (humain.pioche.clignoterPioche) banc.toucherPioche(humain.pioche);
            }
            return bob.a("[1](tour){0}");
        });
        String carte = jeu.joueurs[1].main.cartes.get(0).toString();
        // Bob's first card is played with no check that it matches the discard; the number-only
        // deck and the assertions below rely on the host accepting it.
        bob.envoyer("[1](joue){" + carte + "}", "[1](findutour){1}");
        banc.attendre("le tour revient a l'hote", () -> bob.a("[0](tour){0}"));
        assertEquals(carte, jeu.talon.sommet().toString());
        // Seven cards dealt, one played: six remain.
        assertEquals(6, jeu.joueurs[1].nbCartes());

        bob.couper();
        // Once the link closes, seat 1 becomes joueurType 1 and takes the name Bot1.
        banc.attendre("un bot a la place de Bob", () -> jeu.joueurs[1].joueurType == 1);
        assertEquals("Bot1", jeu.joueurs[1].pseudo);
    }

    @Test
    public void unJoueurRejointUnHoteJoueSonTourEtProposeDePartirQuandLHoteSeTait() throws Exception {
        BluetoothDevice appareil = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(appareil).setName("Hote");
        // A paired device named Hote lets the join dialog opened from menu item 6 list it as its
        // first entry.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(appareil));
        banc = new Banc();
        banc.table();
        shadowOf(banc.launcher).clickMenuItem(6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        banc.attendre("le lien vers l'hote", () -> {
            try {
                // The link to the host is kept under key 0 of the liens map.
                return ((Map<?, ?>) champ("liens")).get(0) != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        Distant hote = new Distant((BluetoothSocket) ((Map<?, ?>) champ("liens")).get(0));

        banc.attendre("le nom du joueur", () -> hote.a("[0](nom){Zoe}"));
        hote.envoyer("[1](numjoueur){2}");
        banc.attendre("la demande de main", () -> hote.a("[1](demander_main){"));
        // Stands in as the host for the join: discard (Rouge,5), host name, host hand size, and a
        // three-card hand for seat 1.
        hote.envoyer("[0](talon){(Rouge,5)}", "[0](nom){Hote}", "[0](taillemain){7}", "[1](main){(Rouge,1)(Bleu,2)(Vert,3)}");
        banc.attendre("la main recue", () -> banc.jeu().joueurs[1].nbCartes() == 3);
        Jeu jeu = banc.jeu();
        assertEquals("Hote", jeu.joueurs[0].pseudo);
        assertEquals(7, jeu.joueurs[0].nbCartes());
        assertEquals("(Rouge,5)", jeu.talon.sommet().toString());

        hote.envoyer("[1](tour){0}");
        Humain joueur = (Humain) jeu.joueurs[1];
        Carte rouge = joueur.main.cartes.get(0);
        banc.attendre("le tour joue", () -> {
            // (Rouge,1) shares its colour with (Rouge,5), so touching it plays it.
            if (joueur.playedCard == null && jeu.tour == 1) banc.toucher(rouge);
            return hote.a("[1](findutour){0}");
        });
        // After the play the joining side reports the card and its hand without it.
        assertTrue(hote.a("[1](joue){(Rouge,1)}") && hote.a("[1](main){(Bleu,2)(Vert,3)}"));

        hote.couper();
        // With the host silent, the joining side shows a dialog whose message is txtQuitter.
        banc.attendre("l'offre de partir", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && banc.launcher.getString(R.string.txtQuitter).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
