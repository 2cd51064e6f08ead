/*
 * Talks to Firebase Realtime Database for online play. Writes go through ecrire and
 * transmettreAction, which place values under parties/<partie>. Reads go through ecouter, which
 * keeps at most one listener per full path so that a handler can be switched on and off. partie
 * must be set, by creationPartie or rejoindrePartie, before any accesseur or setter: without it,
 * writes are skipped and no listener is added. finDePartie removes every listener and, on the
 * host, deletes the game and its entry in serveurs.
 */
package com.jalnetor.game.network;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalnetor.game.common.common;
import com.jalnetor.game.gameObjects.Jeu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The online side: players' records and logs, the list of open games, and a game's data under
 * its host's pseudo: parties/pseudo/(nbJoueurs, numJoueurs, noms, avatars, tour, timeStamps,
 * mains, taillesMains, actionJoue, actionClient/seat: each seat's inbox of messages).
 */
public class FireBase {

    /**
     * The root reference; every path below is built from it.
     */
    private final DatabaseReference base = FirebaseDatabase.getInstance().getReference();
    /**
     * Copy-on-write because the listener rebuilds the list while recupererServeurs copies it.
     */
    private final List<String> serveurs = new CopyOnWriteArrayList<>();
    /**
     * Keyed by full path, so ecouter can find and remove the previous listener on that path.
     */
    private final Map<String, ValueEventListener> ecoutes = new HashMap<>();
    /**
     * The host's pseudo, which names the game's node; null means there is no game.
     */
    private volatile String partie;

    public FireBase() {
        base.child("serveurs").addValueEventListener(new Ecoute(donnees -> {
            serveurs.clear();
            for (DataSnapshot serveur : donnees.getChildren()) serveurs.add(serveur.getKey());
            common.getInstance().setReponseDispo();
        }));
    }

    private static class Ecoute implements ValueEventListener {
        private final Consumer<DataSnapshot> action;

        Ecoute(Consumer<DataSnapshot> action) {
            this.action = action;
        }

        @Override
        public void onDataChange(DataSnapshot donnees) {
            // Deleted or empty paths never reach the handler, so handlers can assume data is
            // present, and they keep their last state when a path goes away.
            if (donnees.getValue() != null) action.accept(donnees);
        }

        @Override
        public void onCancelled(DatabaseError erreur) {
            Log.e("FireBase", erreur.getMessage());
        }
    }

    /**
     * Writes under the current game; null removes. Nothing without a game.
     */
    private void ecrire(String chemin, Object valeur) {
        // setValue(null) deletes the node in Firebase, which is how retraitAction clears an inbox.
        if (partie != null) base.child("parties/" + partie + "/" + chemin).setValue(valeur);
    }

    /**
     * Starts or stops listening to a path of the current game.
     */
    private synchronized void ecouter(String chemin, boolean actif, Consumer<DataSnapshot> action) {
        // The path is built before partie is checked; with no game, only an old listener under
        // that key is removed and none is added.
        String complet = "parties/" + partie + "/" + chemin;
        // Removing first makes a repeated call replace the listener rather than stack a second
        // one.
        ValueEventListener ancienne = ecoutes.remove(complet);
        if (ancienne != null) base.child(complet).removeEventListener(ancienne);
        if (actif && partie != null) {
            Ecoute ecoute = new Ecoute(action);
            ecoutes.put(complet, ecoute);
            base.child(complet).addValueEventListener(ecoute);
        }
    }

    /**
     * Firebase returns whole numbers as Long, and going through Number also handles a Double.
     */
    private static int entier(DataSnapshot donnees) {
        return ((Number) donnees.getValue()).intValue();
    }

    public List<String> recupererServeurs() {
        return new ArrayList<>(serveurs);
    }

    public void setLog(String log) {
        // Logs are pushed only while a user is signed in.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) base.child("logs").push().setValue(log);
    }

    public void setNbMedailles(String uid, int nbMedailles) {
        base.child("users/" + uid + "/nbMedailles").setValue(nbMedailles);
    }

    public void saveUserParam(String uid, String cle, String valeur) {
        base.child("users/" + uid + "/" + cle).setValue(valeur);
    }

    /**
     * Host: a new game under its pseudo, with its inbox and the plays of online joiners.
     */
    public void creationPartie(String pseudo, Jeu jeu) {
        // partie is set first because ecouter and ecrire build their paths from it.
        partie = pseudo;
        // Deletes anything left under this pseudo from an earlier game.
        base.child("parties/" + pseudo).removeValue();
        // Seat 0 is the host, so this is the host's own inbox.
        accesseurAction("actionClient/0", true);
        accesseurActionJoue(true, jeu);
    }

    /**
     * Joiner: the game of that host.
     */
    public void rejoindrePartie(String pseudo) {
        partie = pseudo;
    }

    public void setNbJoueurs(int nbJoueurs) {
        ecrire("nbJoueurs", nbJoueurs);
    }

    public void inscrireServeur(String pseudo) {
        if (partie != null) base.child("serveurs/" + pseudo).setValue(true);
    }

    /**
     * Stops listening; the host also closes its game.
     */
    public synchronized void finDePartie(boolean serveur, Jeu jeu) {
        for (Map.Entry<String, ValueEventListener> ecoute : ecoutes.entrySet()) {
            base.child(ecoute.getKey()).removeEventListener(ecoute.getValue());
        }
        ecoutes.clear();
        // Only the host deletes shared data; a joiner just detaches.
        if (serveur && partie != null) {
            base.child("serveurs/" + partie).removeValue();
            base.child("parties/" + partie).removeValue();
        }
        partie = null;
    }

    public void transmettreTimeStamp(int id, boolean serveur) {
        ecrire("timeStamps/" + id, System.currentTimeMillis());
    }

    public void accesseurTimeStamp(boolean actif, Jeu jeu) {
        ecouter("timeStamps", actif, donnees -> {
            for (DataSnapshot stamp : donnees.getChildren()) {
                // Keys are seat numbers, and seats beyond the joueurs array are ignored.
                int num = Integer.parseInt(stamp.getKey());
                if (num < jeu.joueurs.length) jeu.joueurs[num].timeStamp = ((Number) stamp.getValue()).longValue();
            }
        });
    }

    /**
     * Joiner: the hand sizes of the other seats.
     */
    public void accesseurTailleMains(boolean actif, Jeu jeu) {
        for (int num = 0; num < jeu.joueurs.length; num++) {
            int seat = num;
            // seat is an effectively final copy for the lambda; a joiner skips its own seat.
            if (num != jeu.numJoueur) ecouter("taillesMains/" + num, actif, donnees -> jeu.joueurs[seat].recevoirTailleMain(entier(donnees)));
        }
    }

    /**
     * A joiner reads its own hand, the host those of its online seats.
     */
    public void accesseurMains(boolean actif, Jeu jeu) {
        for (int num = 0; num < jeu.joueurs.length; num++) {
            int seat = num;
            // The host reads the hands of joueurType 3 seats, which Messager gives to players who
            // joined with sender 0, that is, not over Bluetooth.
            if (jeu.serveur ? jeu.joueurs[num].joueurType == 3 : num == jeu.numJoueur) {
                ecouter("mains/" + num, actif, donnees -> jeu.joueurs[seat].recevoirMain((String) donnees.getValue()));
            }
        }
    }

    /**
     * The plays of the other seats, as messages for the Messager.
     */
    public void accesseurActionJoue(boolean actif, Jeu jeu) {
        ecouter("actionJoue", actif, donnees -> {
            String message = (String) donnees.getValue();
            // actionJoue holds a single value, overwritten at each play. Messages tagged with this
            // device's own seat are skipped: for example, setActionJoue(2, "x") writes
            // "[2](joue){x}", which seat 2 ignores.
            if (!message.startsWith("[" + jeu.numJoueur + "]")) common.getInstance().getLauncher().getMessager().recevoir(message, 0);
        });
    }

    public void accesseurActionTour(boolean actif, Jeu jeu) {
        ecouter("tour", actif, donnees -> jeu.actionTour(entier(donnees)));
    }

    public void accesseurnoms(boolean actif, Jeu jeu) {
        ecouter("noms", actif, donnees -> {
            for (DataSnapshot nom : donnees.getChildren()) {
                int num = Integer.parseInt(nom.getKey());
                if (num != jeu.numJoueur && num < jeu.joueurs.length) jeu.joueurs[num].pseudo = (String) nom.getValue();
            }
        });
    }

    public void accesseurAvatars(boolean actif, Jeu jeu) {
        ecouter("avatars", actif, donnees -> {
            for (DataSnapshot avatar : donnees.getChildren()) {
                int num = Integer.parseInt(avatar.getKey());
                if (num != jeu.numJoueur && num < jeu.joueurs.length) jeu.joueurs[num].majAvatar((String) avatar.getValue());
            }
        });
    }

    public void accesseurNbJoueurs(Jeu jeu) {
        // Always switched on; only finDePartie removes it.
        ecouter("nbJoueurs", true, donnees -> jeu.nbJoueurs = entier(donnees));
    }

    /**
     * Joiner: the seat that the host gives its pseudo.
     */
    public void accesseurNumJoueurs(String pseudo, boolean actif, Jeu jeu) {
        ecouter("numJoueurs/" + pseudo, actif, donnees -> {
            // Zero and negative values are ignored, so a joiner never takes seat 0, the host's.
            if (entier(donnees) > 0) jeu.numJoueur = entier(donnees);
        });
    }

    /**
     * Hands each new message of that inbox to the Messager, in the order they were sent.
     */
    public void accesseurAction(String chemin, boolean actif) {
        // Shared by every callback of this listener; it is an array so the lambda can update it.
        // Push keys sort in creation order, so each callback, which sees the whole inbox, hands
        // over only keys greater than the last one handled. A new call starts again from "" and
        // replays the whole inbox.
        String[] dernier = {""};
        ecouter(chemin, actif, donnees -> {
            for (DataSnapshot message : donnees.getChildren()) {
                synchronized (dernier) {
                    if (message.getKey().compareTo(dernier[0]) <= 0) continue;
                    dernier[0] = message.getKey();
                }
                common.getInstance().getLauncher().getMessager().recevoir((String) message.getValue(), 0);
            }
        });
    }

    public void transmettreAction(String chemin, String message) {
        // push creates a unique key that sorts after earlier ones, which is the order
        // accesseurAction relies on.
        if (partie != null) base.child("parties/" + partie + "/" + chemin).push().setValue(message);
    }

    public void setNumJoueurs(String pseudo, int num) {
        ecrire("numJoueurs/" + pseudo, num);
    }

    public void inscrireNoms(int num, String pseudo) {
        ecrire("noms/" + num, pseudo);
    }

    public void retraitAction(int id) {
        ecrire("actionClient/" + id, null);
    }

    public void setAvatar(int id, String avatar, Context context) {
        ecrire("avatars/" + id, avatar);
    }

    public void setActionTour(int tour) {
        ecrire("tour", tour);
    }

    public void setMain(int id, String cartes) {
        ecrire("mains/" + id, cartes);
    }

    public void setTailleMain(int id, int nbCartes) {
        ecrire("taillesMains/" + id, nbCartes);
    }

    public void setActionJoue(int id, String carte) {
        // Builds the "[seat](joue){card}" form that Messager's pattern parses.
        ecrire("actionJoue", "[" + id + "](joue){" + carte + "}");
    }
}
