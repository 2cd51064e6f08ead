/*
 * Tests online play against the in-memory database, writing and reading the paths a remote device
 * would. lire reads one value by adding a listener and removing it at once, and boiteContient
 * checks whether a pushed message sits in a message box. hoteAvecEve starts a signed-in host and
 * seats Eve; the other tests join a game, replace a silent player with a bot, and check what a
 * purchase records. Each test leaves Banc running for fermer, which also signs out.
 */
package com.jalnetor.game.gameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalnetor.game.R;
import com.jalnetor.game.common.common;
import com.jalnetor.game.screens.Boutique.MotifCartesScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The other party writes and reads the in-memory database as an online device would.
 */
@RunWith(RobolectricTestRunner.class)
public class EnLigneTest {

    private Banc banc;

    @Before
    public void paquetDeChiffres() {
        // Two players and no action or wild cards, so every card dealt is a number card.
        Banc.preferences().edit().putInt("nbJoueurs", 2).putInt("nbPasser", 0).putInt("nbinverser", 0).putInt("nbplus2", 0)
                .putInt("nbJokers", 0).putInt("nbSuperJokers", 0).putInt("plus4", 0).apply();
    }

    @After
    public void fermer() throws InterruptedException {
        banc.fermer();
        // Signs out so the next test starts without a user.
        FirebaseAuth.getInstance().signIn(null);
    }

    private static DatabaseReference base(String chemin) {
        return FirebaseDatabase.getInstance().getReference().child(chemin);
    }

    private static Object lire(String chemin) {
        // A one-element array lets the anonymous listener hand its value back to this method.
        Object[] valeur = {null};
        ValueEventListener ecoute = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot donnees) {
                valeur[0] = donnees.getValue();
            }

            @Override
            public void onCancelled(DatabaseError erreur) {
            }
        };
        base(chemin).addValueEventListener(ecoute);
        base(chemin).removeEventListener(ecoute);
        // Holds a value only if the listener was called during addValueEventListener; otherwise
        // null is returned.
        return valeur[0];
    }

    private static boolean boiteContient(String chemin, String message) {
        Object boite = lire(chemin);
        // A box holds pushed messages as a map from push key to text, so the search is over its
        // values.
        return boite instanceof Map && ((Map<?, ?>) boite).containsValue(message);
    }

    /**
     * A host signed in as "Hote", with "Eve" seated online by the messages she sends.
     */
    private Jeu hoteAvecEve() throws InterruptedException {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("uid-hote", "Hote", null, null));
        Banc.preferences().edit().putString("pseudo", "Hote").apply();
        banc = new Banc();
        banc.table();
        // The host lists itself under serveurs/<pseudo> once the table is dealt.
        banc.attendre("la partie inscrite", () -> Boolean.TRUE.equals(lire("serveurs/Hote")));
        base("parties/Hote/actionClient/0").push().setValue("[0](nom){Eve}");
        // Checked straight after the push with no wait, so the host must seat Eve as the write
        // happens; her seat is 1.
        assertEquals(1, lire("parties/Hote/numJoueurs/Eve"));
        return banc.jeu();
    }

    @Test
    public void unHoteEnLigneAssoitUnJoueurEtLesJeuxPassentDansLesDeuxSens() throws InterruptedException {
        Jeu jeu = hoteAvecEve();
        Humain humain = (Humain) jeu.joueurs[0];
        // Asking for her hand makes the host write the names, Eve's hand and the discard into box
        // 1.
        base("parties/Hote/actionClient/0").push().setValue("[1](demander_main){2}");
        assertEquals("Hote", lire("parties/Hote/noms/0"));
        assertEquals(jeu.joueurs[1].main.toString(), lire("parties/Hote/mains/1"));
        assertTrue(boiteContient("parties/Hote/actionClient/1", "[0](talon){" + jeu.talon.sommet() + "}"));

        banc.attendre("le tour d'Eve", () -> {
            // The timestamp is refreshed on every pass as Eve's sign of life; without it she would
            // be replaced by a bot, as in the next test.
            base("parties/Hote/timeStamps/1").setValue(System.currentTimeMillis());
            if (jeu.tour == humain.id && humain.playedCard == null) {
                for (Carte carte : humain.main.cartes) if (carte.compatible(jeu.talon.sommet())) banc.toucher(carte);
                if (humain.pioche.clignoterPioche) banc.toucherPioche(humain.pioche);
            }
            return Integer.valueOf(1).equals(lire("parties/Hote/tour"));
        });
        String carte = jeu.joueurs[1].main.cartes.get(0).toString();
        // Eve's play goes through actionJoue and the end of her turn through box 0.
        base("parties/Hote/actionJoue").setValue("[1](joue){" + carte + "}");
        base("parties/Hote/actionClient/0").push().setValue("[1](findutour){0}");
        assertEquals(carte, jeu.talon.sommet().toString());
        // Seven cards dealt, one played: six remain.
        assertEquals(6, jeu.joueurs[1].nbCartes());
        assertEquals(0, lire("parties/Hote/tour"));
    }

    @Test
    public void unJoueurEnLigneSansSignesDeVieEstRemplaceParUnBot() throws InterruptedException {
        Jeu jeu = hoteAvecEve();
        // No timestamps are written here, so the host replaces Eve with a bot.
        banc.attendre("Eve remplacee", () -> jeu.joueurs[1].joueurType == 1);
        assertEquals("Bot1", jeu.joueurs[1].pseudo);
        // The toast names the lost player and seat number 2, one more than her index 1.
        assertTrue(ShadowToast.showedToast(banc.launcher.getString(R.string.txtPerteCo, "Eve", 2)));
        // -1 marks Eve as no longer seated.
        assertEquals(-1, lire("parties/Hote/numJoueurs/Eve"));
    }

    @Test
    public void unJoueurRejointUnePartieEnLigneDepuisLeMenuEtJoueSonTour() throws InterruptedException {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("uid-zoe", "Zoe", null, null));
        Banc.preferences().edit().putString("pseudo", "Zoe").apply();
        // A game named Loin with two players, listed under serveurs so the join dialog offers it.
        base("parties/Loin/nbJoueurs").setValue(2);
        base("serveurs/Loin").setValue(true);
        banc = new Banc();
        banc.table();
        shadowOf(banc.launcher).clickMenuItem(6);
        AlertDialog liste = ShadowAlertDialog.getLatestAlertDialog();
        ListView parties = liste.getListView();
        for (int i = 0; i < parties.getAdapter().getCount(); i++) {
            // Clicks the entry whose text is Loin, whatever its position in the list.
            if (parties.getAdapter().getItem(i).equals("Loin")) shadowOf(liste).clickOnItem(i);
        }
        banc.attendre("le nom de Zoe", () -> boiteContient("parties/Loin/actionClient/0", "[0](nom){Zoe}"));
        // Acting as the Loin host, the test seats Zoe at 1; she then asks for her hand.
        base("parties/Loin/numJoueurs/Zoe").setValue(1);
        banc.attendre("la demande de main", () -> boiteContient("parties/Loin/actionClient/0", "[1](demander_main){0}"));
        // The host's answer: discard, name, hand size and Zoe's three-card hand, each at its own
        // path.
        base("parties/Loin/actionClient/1").push().setValue("[0](talon){(Rouge,5)}");
        base("parties/Loin/noms/0").setValue("Loin");
        base("parties/Loin/taillesMains/0").setValue(7);
        base("parties/Loin/mains/1").setValue("(Rouge,1)(Bleu,2)(Vert,3)");
        Jeu jeu = banc.jeu();
        assertEquals("Loin", jeu.joueurs[0].pseudo);
        assertEquals(7, jeu.joueurs[0].nbCartes());
        assertEquals("(Rouge,5)", jeu.talon.sommet().toString());

        base("parties/Loin/tour").setValue(1);
        Humain joueur = (Humain) jeu.joueurs[1];
        Carte rouge = joueur.main.cartes.get(0);
        banc.attendre("le tour joue", () -> {
            // Refreshes the host's timestamp on every pass as its sign of life.
            base("parties/Loin/timeStamps/0").setValue(System.currentTimeMillis());
            if (joueur.playedCard == null && jeu.tour == 1) banc.toucher(rouge);
            return boiteContient("parties/Loin/actionClient/0", "[1](findutour){0}");
        });
        assertEquals("[1](joue){(Rouge,1)}", lire("parties/Loin/actionJoue"));
        // The hand written back no longer holds the card played.
        assertEquals("(Bleu,2)(Vert,3)", lire("parties/Loin/mains/1"));
        // Removes the Loin game so it is no longer listed among the servers.
        base("serveurs/Loin").removeValue();
        base("parties/Loin").removeValue();
    }

    /**
     * Signed in, a purchase also goes to the player's record and the log; signed out, a game is
     * registered nowhere.
     */
    @Test
    public void unAchatConnecteEstEnregistreEtUnePartieHorsLigneNeLEstPas() throws InterruptedException {
        Banc.preferences().edit().putString("pseudo", "Solo").putInt("nbMedailles", 200).apply();
        banc = new Banc();
        banc.table();
        // Signed out, the game is neither listed among servers nor given a parties entry.
        assertFalse(common.getInstance().getFireBase().recupererServeurs().contains("Solo"));
        assertNull(lire("parties/Solo"));

        FirebaseAuth.getInstance().signIn(new FirebaseUser("uid-achat", null, "achat@example.org", null));
        shadowOf(banc.launcher).clickMenuItem(3);
        MotifCartesScreen boutique = Robolectric.buildActivity(MotifCartesScreen.class, shadowOf(banc.launcher).getNextStartedActivity()).setup().get();
        shadowOf((ListView) boutique.findViewById(R.id.listeBoutique)).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ButtonOKDial).performClick();
        // String.valueOf compares the stored number whatever numeric type the database returns:
        // 200 less 50 is 150.
        assertEquals("150", String.valueOf(lire("users/uid-achat/nbMedailles")));
        assertEquals("000,001", lire("users/uid-achat/listeMotifCarte"));
        // The log entry names purchase type 2 and the signed-in user's email.
        assertTrue(((Map<?, ?>) lire("logs")).containsValue("Achat type2 par: achat@example.org"));
    }
}
