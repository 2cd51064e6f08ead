package com.jalnetor.game.gameObjects;

import com.jalnetor.game.AndroidLauncher;

import java.util.Random;

/**
 * A seat played by the program: it plays its first playable card and calls UNO for itself.
 */
public class Bot extends Joueur {

    private final Random random = new Random();

    Bot(String pseudo, Pioche pioche, Talon talon, Jeu jeu) {
        super(pseudo, pioche, talon, jeu);
    }

    /**
     * A black card takes the colour held most in the hand; a super joker first becomes a symbol
     * drawn at random and, unless it stays a joker, takes the colour in force as the human's does.
     */
    @Override
    void jouerCarte() {
        jouerCarteAuto();
        if (playedCard == null) return;
        available.acquireUninterruptibly();
        main.retirer(playedCard);
        available.release();
        if (playedCard.couleur == Couleur.NOIR) {
            CarteSpecial carte = (CarteSpecial) playedCard;
            if (carte.getSymbole() == Symbole.SUPERJOKER) {
                carte.setSymbole(Symbole.values()[random.nextInt(Symbole.JOKER.ordinal() + 1)]);
            }
            carte.setCouleur(carte.getSymbole() == Symbole.JOKER || carte.getSymbole() == Symbole.PLUS4 ? choixcouleurauto() : talon.getSelected());
        }
        talon.empiler(playedCard);
        ((AndroidLauncher) jeu.getContext()).refresh();
        System.out.println(pseudo + " a joue " + playedCard);
        if (jeu.serveur) envoyerTailleMain();
        actionJoue(id, playedCard);
        if (main.nbCartes() == 1) appelerUno(true);
    }

    /**
     * UNO (true) for itself, or counter-UNO (false) on a player who did not call it.
     */
    void appelerUno(boolean uno) {
        jeu.transmettreMessage("[" + id + "](unoclick){" + (uno ? 1 : 0) + "}", 4, 1, id);
        jeu.receptionUno(id, uno ? 1 : 0);
    }

    @Override
    public void update() {
    }
}
