/*
 * Drives the local human player: it waits for touch-driven choices by polling fields every 500 ms,
 * then applies the chosen card to the hand and discard pile and tells the other players.
 * jouerCarte is the central path. It waits for playedCard, moves the card while holding the
 * available semaphore, and announces the play. For a black card it then runs donnerSymbole or
 * donnerCouleur to collect the extra choice. Each wait loop counts compteurAuto down while
 * testTempsLimite holds and falls back to an automatic choice at zero. Every loop also stops once
 * jeu.JeuEncours turns false. The UNO buttons, bonus draws and touch events forward to the shared
 * Jeu object.
 */
package com.jalnetor.game.gameObjects;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalnetor.game.AndroidLauncher;
import com.jalnetor.game.common.Debug;
import com.jalnetor.game.common.common;
import com.jalnetor.game.io.Audio;

public class Humain extends Joueur implements View.OnTouchListener {

    /**
     * Written only inside this class. NOIR serves as the "no color chosen yet" marker that
     * donnerCouleur waits on, and selectedSymbol uses null the same way for donnerSymbole.
     */
    private Couleur selectedColor = Couleur.BLEU;
    private Symbole selectedSymbol = Symbole.JOKER;

    Humain(String pseudo, Pioche pioche, Talon talon, Jeu jeu) {
        super(pseudo, pioche, talon, jeu);
    }

    /**
     * unoCard true records an UNO call and false a counter-UNO. Each sets its flag on jeu, plays
     * its sound only on a client, and sends "[id](unoclick){1}" or "{0}". The message goes out
     * from a client, or from the server only when autrejoueursdistants(id) reports other remote
     * players.
     */
    public void UNOButtonsClick(boolean unoCard) {
        if (unoCard) {
            Log.e("Uno", "click");
            jeu.Unoclick = true;
            if( !jeu.serveur)
                Audio.getInstance().playSound("unoSound" , jeu.getContext());
            String message = "[" + id + "](unoclick){1}";
            // on envoie le message si on n'est pas le serveur, ou s'il y a d'autres joueurs distants
            if (!jeu.serveur  ||   jeu.autrejoueursdistants (id))
                jeu.transmettreMessage(message, 4, 1, id);
        } else {
            Log.e("Contre Uno", "click");
            jeu.ContreUnoclick = true;
            if( !jeu.serveur)
                Audio.getInstance().playSound("hardLuckSound" , jeu.getContext());
            if (!jeu.serveur  ||  jeu.autrejoueursdistants  (id))
            {
                String message = "[" + id + "](unoclick){0}";
                jeu.transmettreMessage(message, 4, 1, id);
            }
        }
    }

    // region render
    @Override
    public void render(Canvas canvas) {
        // Draws the player only while the game state is RUNNING.
        if (common.getInstance().getState() == common.GameState.RUNNING) {
        super.render(canvas);
        }
    }
    // endregion render

    private void donnerCouleur() throws InterruptedException {
        // Blocks the calling thread until a color is chosen, polling every 500 ms. Each tick where
        // testTempsLimite holds spends one of 46 steps, so after 46 such ticks choixcouleurauto
        // picks the color. The loop also ends when the game stops. The counter then goes back to
        // 21 and the choice is sent as "[pseudo](choixcouleur){value}".
        compteurAuto=46;
        AfficherDemanderCouleur();
        do {
            Thread.sleep(500);
            if (testTempsLimite() )
            {
                compteurAuto--;
                if (compteurAuto==0) {
                    selectedColor =choixcouleurauto();
                }
            }
        } while (selectedColor == Couleur.NOIR    &&   jeu.JeuEncours );
        compteurAuto=21;
        Debug.log("Dialog is done...");
        String message = "[" + pseudo + "](choixcouleur){"+selectedColor.getValeur() + "}";
        jeu.transmettreMessage(message,4,1,id);
        Log.e("color chosen : ", "" + selectedColor);
    }

    private void AfficherDemanderCouleur() {
        // Reset to NOIR before the dialog opens so the wait loop in donnerCouleur cannot exit on a
        // stale color; only setselectedColor or the timeout can change it afterwards.
        selectedColor = Couleur.NOIR;
        ((AndroidLauncher)jeu.getContext()).showMenuCouleurDialog();
    }

    /**
     * Same polling as donnerCouleur but for a symbol: null means no choice yet, and a timeout
     * falls back to JOKER. selectedColor is first taken from the discard pile's selected color.
     */
    private void donnerSymbole() throws InterruptedException {
        selectedSymbol = null;
        AfficherDemanderSymbole();
        compteurAuto=46;
        selectedColor=talon.getSelected();
        do {
            Thread.sleep(500);
            if (testTempsLimite())
            {
                compteurAuto--;
                if (compteurAuto==0) {
                    selectedSymbol =Symbole.JOKER;
                }
            }
        } while ( selectedSymbol == null &&  jeu.JeuEncours);
        compteurAuto=21;
        Debug.log("Dialog is done...");
        // Logs only while the game is still running, because an ended game can leave
        // selectedSymbol null and toString would throw.
        if (jeu.JeuEncours)
        Log.e("symbole chosen : ", "" + selectedSymbol.toString());
    }

    private void AfficherDemanderSymbole() {
        selectedSymbol = null;
        ((AndroidLauncher) jeu.getContext()).showMenuSymboleDialog();
    }

    @Override
    public void jouerCarte() throws InterruptedException {
        System.out.println("Vous avez " + nbCartesJouables() + " cartes jouables");
        Log.e("Waiting for ", "a click ...");
        // Cleared so the loop below ends only on a fresh choice, on what jouerCarteAuto does after
        // the timeout, or on game end.
        playedCard = null;
        compteurAuto=46;
        //   boucle d'attente du clic du joueur sur une carte jouable
        while (playedCard == null && jeu.JeuEncours ) {
            Thread.sleep(500);
            if (testTempsLimite())
            {
                compteurAuto--;
                if (compteurAuto==0) {
                    jouerCarteAuto();
                }
            }
        }
        compteurAuto=46;
        Debug.log("Click received ! ...");
        // Nothing is moved if the game stopped during the wait. The hand is changed only while
        // holding the available semaphore.
        if (jeu.JeuEncours) {
            selectedColor = jeu.memoCouleur;
            available.acquire();
            main.retirer(playedCard);
            available.release();
            talon.empiler(playedCard);

        // A number card also takes out every other hand card with the same text form, and the
        // played card is pushed onto the discard pile once more per match. For example, two copies
        // of one number leave the hand together.
        if (playedCard instanceof CarteChiffre) {
            available.acquire();
            while (main.retirer(playedCard.toString())) {
                talon.empiler(playedCard);
            }
            available.release();
        }
        ((AndroidLauncher) jeu.getContext()).refresh();
        System.out.println(pseudo + " a joue " + playedCard);
        if (jeu.serveur)
            envoyerTailleMain();
        actionJoue(id, playedCard);
        // A black card needs a follow-up choice unless it emptied the hand.
        if (main.nbCartes() > 0 && playedCard.couleur == Couleur.NOIR) {
            if (((CarteSpecial) playedCard).getSymbole() == Symbole.SUPERJOKER) {
                System.out.println("Vous devez choisir un symbole");
                donnerSymbole();
                // Stops here if the game ended while waiting for the symbol, since selectedSymbol
                // may still be null.
                if (!jeu.JeuEncours) return;
                ((CarteSpecial) playedCard).setSymbole(selectedSymbol);
                // A non-JOKER symbol takes the discard pile's selected color. The card is stacked
                // again together with the card chercherCarte finds for it, and is announced a
                // second time through actionJoue.
                if (selectedSymbol != Symbole.JOKER) {
                    ((CarteSpecial) playedCard).setCouleur(talon.getSelected());
                    talon.empiler(playedCard);
                    talon.empiler(chercherCarte(playedCard.toString()));
                    if (jeu.serveur)
                        envoyerTailleMain();
                    actionJoue(id, playedCard);
                } else {
                    System.out.println("Vous devez choisir une couleur");
                    donnerCouleur();
                    ((CarteSpecial) playedCard).setCouleur(selectedColor);
                }
            } else {
                System.out.println("Vous devez choisir une couleur");
                donnerCouleur();
                ((CarteSpecial) playedCard).setCouleur(selectedColor);
            }
            if  (((CarteSpecial)playedCard).symbole==Symbole.JOKER)
                Audio.getInstance().playSound("wildSound", jeu.getContext());
        }
        // Sounds and sending the hand happen only on a client.
        if(!jeu.serveur)
          if (playedCard instanceof CarteSpecial) {
              if (((CarteSpecial)playedCard).getSymbole()==Symbole.PLUS2)
                  Audio.getInstance().playSound("plus2Sound" , jeu.getContext());
              }
        if(!jeu.serveur) {
            envoyerMain();
        }
            ((AndroidLauncher) jeu.getContext()).refresh();

    }
}

    @Override
    public void update() {
        // Nothing to do unless it is this player's turn.
        if (id != jeu.tour) return;
        Log.e("Waiting in ", "update");
    }

    public void envoyerPiocheBonus(int numJoueur) {
        Log.e("envoyerPioche","numJoueur:"+numJoueur);
        String carte2poser;
        // Draws the top card as text for player numJoueur, or sends "(Rouge,0)" when the draw pile
        // is empty. numJoueur must be a valid index into jeu.joueurs.
        if (pioche.nbCartes() > 0) {
            carte2poser = pioche.depiler().toString();
            }
        else
          carte2poser = "(Rouge,0)";
        jeu.joueurs[numJoueur].recevoirPiocheBonus(carte2poser);
    }

    public void setselectedColor(Couleur selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedSymbol(Symbole selectedSymbol) {
        this.selectedSymbol = selectedSymbol;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.e("onTouch","Humain");
        touch(motionEvent);
        // Returning false leaves the event unconsumed, so Android still passes it on to the view's
        // own handling.
        return false;
    }
}
