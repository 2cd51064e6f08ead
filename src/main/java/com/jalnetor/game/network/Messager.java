/*
 * Parses "[who](action){value}" lines arriving from Bluetooth readers or Firebase listeners and
 * turns each into a call on the current Jeu, then refreshes the launcher. On the host, some
 * actions are passed on to other joiners through relayer. It also wraps Bluetooth's listen and
 * close for the host, and shows the leave dialog to a joiner.
 */
package com.jalnetor.game.network;

import android.app.AlertDialog;

import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.R;
import com.jalnetor.game.gameObjects.Couleur;
import com.jalnetor.game.gameObjects.Jeu;
import com.jalnetor.game.gameObjects.Joueur;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the messages "[who](action){value}" that other devices send, over Bluetooth or online,
 * and hands them to the game; the host passes plays on to the other joiners.
 */
public class Messager {

    /**
     * Group 1 is lazy up to the first "]", group 2 is word characters, and group 3 is greedy up to
     * the last "}". For example, "[2](joue){R5}" gives "2", "joue" and "R5".
     */
    private static final Pattern FORMAT = Pattern.compile("\\[(.*?)]\\((\\w+)\\)\\{(.*)}");

    private final AndroidLauncher launcher;
    private final Bluetooth bluetooth;
    /**
     * Kept so a second lost link does not stack another dialog.
     */
    private AlertDialog dialogueQuitter;

    public Messager(AndroidLauncher launcher, Bluetooth bluetooth) {
        this.launcher = launcher;
        this.bluetooth = bluetooth;
    }

    /**
     * Host: listens for Bluetooth joiners under the game's name, or stops.
     */
    public void inscrireBt(boolean inscrire, String pseudo) {
        if (inscrire) bluetooth.ecouter(pseudo);
        else bluetooth.fermer();
    }

    public void desinscrireServeur() {
        bluetooth.fermer();
    }

    /**
     * Joiner: offers to leave a game whose host has gone.
     */
    public void afficherQuitterClient() {
        if (dialogueQuitter != null && dialogueQuitter.isShowing()) return;
        dialogueQuitter = new AlertDialog.Builder(launcher).setMessage(R.string.txtQuitter)
                .setPositiveButton(R.string.quitter, (d, b) -> launcher.nouvellePartie())
                .setNegativeButton(R.string.rester, null).show();
    }

    /**
     * @param client the sender: 99999 + its ClientID for a Bluetooth joiner, else 0
     */
    public void recevoir(String message, int client) {
        Matcher morceaux = FORMAT.matcher(message);
        Jeu jeu = launcher.getJeu();
        // Malformed messages, or those arriving with no game, are dropped without a refresh.
        if (!morceaux.matches() || jeu == null) return;
        String qui = morceaux.group(1);
        String action = morceaux.group(2);
        String valeur = morceaux.group(3);
        // Only the host seats newcomers: a sender above 99999 came over Bluetooth and gets type 2,
        // any other sender type 3. On a joiner, "nom" falls through to the switch and sets that
        // seat's pseudo.
        if (action.equals("nom") && jeu.serveur) {
            jeu.nouveauJoueur(valeur, client > 99999 ? 2 : 3, client);
        } else if (action.equals("choixcouleur")) {
            jeu.talon.choisirCouleur(Couleur.getCouleur(valeur));
            if (jeu.serveur) jeu.transmettreChoixCouleur(message, jeu.rechercheJoueur(qui));
        } else if (action.equals("numjoueur")) {
            // Here qui is this device's seat and valeur the player count.
            jeu.numJoueur = Integer.parseInt(qui);
            jeu.nbJoueurs = Integer.parseInt(valeur);
        } else if (jeu.joueurs != null && Integer.parseInt(qui) < jeu.joueurs.length) {
            int num = Integer.parseInt(qui);
            Joueur joueur = jeu.joueurs[num];
            switch (action) {
                case "nom":
                    joueur.pseudo = valeur;
                    break;
                case "demander_main":
                    joueur.majAvatar(valeur.equals("null") ? null : valeur);
                    jeu.envoyerMains(num, client);
                    break;
                case "talon":
                    jeu.talon.empiler(joueur.chercherCarte(valeur));
                    break;
                case "main":
                    joueur.recevoirMain(valeur);
                    break;
                case "taillemain":
                    joueur.recevoirTailleMain(Integer.parseInt(valeur));
                    // Hand sizes and plays are passed on with typeClient 2, while uno clicks below
                    // use 4.
                    relayer(jeu, message, 2, num);
                    break;
                case "joue":
                    joueur.recevoirJoue(valeur);
                    relayer(jeu, message, 2, num);
                    break;
                case "unoclick":
                    jeu.receptionUno(num, Integer.parseInt(valeur));
                    relayer(jeu, message, 4, num);
                    break;
                case "tour":
                    jeu.actionTour(num);
                    break;
                case "findutour":
                    jeu.actionFindeTour(num);
                    break;
                case "vie":
                    jeu.retraitJoueur(num);
                    break;
                case "piochebonus":
                    joueur.recevoirPiocheBonus(valeur);
                    break;
            }
        }
        // Runs after every well-formed message, even one that matched no action.
        launcher.refresh();
    }

    /**
     * The host passes a joiner's message on to the other joiners.
     */
    private void relayer(Jeu jeu, String message, int typeClient, int num) {
        // Joiners never relay; only the host forwards.
        if (jeu.serveur) jeu.transmettreMessage(message, typeClient, 1, num);
    }
}
