/*
 * Runs the app's single activity. onCreate sets up the shared singletons, the graphics, Bluetooth
 * and the Messager, then starts a game against bots. The menu either starts over, opens a screen
 * by index or lists games to join. Every game body runs on a thread made by demarrer. That thread
 * first waits for the previous game's thread to end, clearing its JeuEncours flag each time.
 * Methods the game thread calls (refresh, majBonus, the dialogs, afficherBulle) post their UI work
 * to the UI thread.
 */
package com.jalnetor.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetor.game.common.Config;
import com.jalnetor.game.common.Cte;
import com.jalnetor.game.common.common;
import com.jalnetor.game.gameObjects.Couleur;
import com.jalnetor.game.gameObjects.Humain;
import com.jalnetor.game.gameObjects.Jeu;
import com.jalnetor.game.gameObjects.Symbole;
import com.jalnetor.game.gfx.Sprite;
import com.jalnetor.game.io.Audio;
import com.jalnetor.game.network.Bluetooth;
import com.jalnetor.game.network.IBluetooth;
import com.jalnetor.game.network.Messager;
import com.jalnetor.game.screens.Boutique.AvatarsScreen;
import com.jalnetor.game.screens.Boutique.BonusScreen;
import com.jalnetor.game.screens.Boutique.MotifCartesScreen;
import com.jalnetor.game.screens.Boutique.MotifFondsScreen;
import com.jalnetor.game.screens.Options.OptionScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start: shows the table and runs a game against bots, or one joined over Bluetooth or
 * online; its menu opens the other screens.
 */
public class AndroidLauncher extends Activity {

    /**
     * The screens the menu opens, by item; item 0 starts a new game and the last one joins a game.
     */
    private static final Class<?>[] ECRANS = {null, OptionScreen.class, AvatarsScreen.class, MotifCartesScreen.class, MotifFondsScreen.class, BonusScreen.class};
    /**
     * Each menu item's id is its index here. onOptionsItemSelected maps id 0 to a new game, ids 1
     * to 5 to ECRANS and id 6, one past ECRANS, to the join dialog, so the two arrays must stay
     * aligned.
     */
    private static final int[] MENU = {R.string.menuNouvelle, R.string.menuOptions, R.string.menuAvatars, R.string.menuMotifsCartes, R.string.menuMotifsFonds, R.string.menuBonus, R.string.menuRejoindre};
    /**
     * Where the UNO bubble shows for HAUT, BAS, GAUCHE and DROITE.
     */
    private static final int[] GRAVITES = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.START | Gravity.CENTER_VERTICAL, Gravity.END | Gravity.CENTER_VERTICAL};

    /**
     * Volatile because a game thread writes it while the UI thread (Table.onDraw and the click
     * handlers) and demarrer's waiting loop read it.
     */
    private volatile Jeu jeu;
    /**
     * Thread of the latest game; it is read and replaced only inside the synchronized demarrer.
     */
    private Thread partie;
    private View table;
    private Bluetooth bluetooth;
    private Messager messager;
    /**
     * Grows across calls to sauvegarderUnedonnees and is never cleared, so each send repeats every
     * key given so far.
     */
    private final Map<String, String> donnees = new HashMap<>();

    /**
     * The table: draws the game.
     */
    public static class Table extends View {

        /**
         * The (Context, AttributeSet) constructor is the one layout inflation calls.
         */
        public Table(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The context is cast to AndroidLauncher, so this view only works inside that
            // activity. jeu is null until the first game thread builds it, and a Jeu without a
            // talon is not drawn.
            Jeu jeu = ((AndroidLauncher) getContext()).getJeu();
            if (jeu != null && jeu.talon != null) jeu.render(canvas);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        common.getInstance().setLauncher(this);
        common.getInstance().verifLangue(this);
        Config.init(getResources().getDisplayMetrics().density);
        Sprite.load(this);
        bluetooth = new Bluetooth(this);
        // The Messager is built on the Bluetooth object, so that one has to exist first.
        messager = new Messager(this, bluetooth);
        setContentView(R.layout.jeu);
        // Looked up after setContentView; refresh, ecouterTable and the join dialog's timer all go
        // through it.
        table = findViewById(R.id.table);
        // Asks for the Bluetooth runtime permissions with request code 1; the answer is not
        // awaited, and the first game starts right away.
        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE}, 1);
        nouvellePartie();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBarVisibility(this);
        SharedPreferences preferences = getSharedPreferences("MyUnoDroidPreferences", MODE_PRIVATE);
        // A stored preference wins; a key never set falls back to Config's text, and
        // Boolean.parseBoolean gives false for anything but "true" in any case.
        Audio.getInstance().soundEnabled = preferences.getBoolean("jouerSons", Boolean.parseBoolean(Config.get("jouerSons")));
        Audio.getInstance().musicEnabled = preferences.getBoolean("jouerMusique", Boolean.parseBoolean(Config.get("jouerMusique")));
        Audio.getInstance().playMusic(this);
        // Rereads the bonus count on every resume so the button follows whatever was stored
        // meanwhile.
        majBonus();
    }

    @Override
    protected void onPause() {
        Audio.getInstance().stopMusic(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing JeuEncours asks the game loop to stop; the game thread is not joined here.
        if (jeu != null) jeu.JeuEncours = false;
        Audio.getInstance().desalouerMusic();
        Sprite.unload();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id and order are both the index in MENU, which onOptionsItemSelected relies on.
        for (int i = 0; i < MENU.length; i++) menu.add(Menu.NONE, i, i, MENU[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int choix = item.getItemId();
        if (choix == 0) {
            nouvellePartie();
        } else if (choix < ECRANS.length) {
            startActivity(new Intent(this, ECRANS[choix]));
        } else {
            afficherRejoindre();
        }
        return true;
    }

    /**
     * Ends the current game, then starts a game against bots on its own thread.
     */
    public void nouvellePartie() {
        // The pseudo is read on the calling thread, before the game thread starts.
        String pseudo = getSharedPreferences("MyUnoDroidPreferences", MODE_PRIVATE).getString("pseudo", getString(R.string.pseudoDefaut));
        // ecouterTable runs only once the Jeu exists, because it reads that game's players.
        demarrer(() -> {
            jeu = new Jeu(this, pseudo, true);
            ecouterTable();
            jeu.lancer();
        });
    }

    /**
     * Joins a game of the list: "name(Bt)" over Bluetooth, any other name online.
     */
    private void rejoindre(String nom) {
        String pseudo = getSharedPreferences("MyUnoDroidPreferences", MODE_PRIVATE).getString("pseudo", getString(R.string.pseudoDefaut));
        // Example: "Tablette(Bt)" gives parBluetooth true, and the device name "Tablette" once the
        // four characters of "(Bt)" are cut off below.
        boolean parBluetooth = nom.endsWith("(Bt)");
        demarrer(() -> {
            // When the Bluetooth connection fails, only conLost is shown and jeu is left as it
            // was. demarrer has already stopped the previous game, so nothing runs afterwards.
            if (parBluetooth && !bluetooth.connecter(nom.substring(0, nom.length() - 4))) {
                common.getInstance().afficherToast(getString(R.string.conLost), Toast.LENGTH_SHORT, this);
                return;
            }
            if (!parBluetooth) common.getInstance().getFireBase().rejoindrePartie(nom);
            jeu = new Jeu(this, pseudo, false);
            jeu.clientIDServeur = 0;
            // init gets 2 over Bluetooth and 3 online. If it returns false, the touch listener is
            // not moved and rejoindre is not called, so no game runs.
            if (jeu.init(parBluetooth ? 2 : 3)) {
                ecouterTable();
                jeu.rejoindre();
            }
        });
    }

    /**
     * Lets a game body throw InterruptedException, which Runnable.run cannot.
     */
    private interface Partie {
        void jouer() throws InterruptedException;
    }

    /**
     * Synchronized so that quick calls capture the previous thread in turn: a second call's thread
     * waits for the first call's thread, which waits for the older one.
     */
    private synchronized void demarrer(Partie nouvelle) {
        Thread ancienne = partie;
        partie = new Thread(() -> {
            try {
                // Each pass clears JeuEncours on whatever Jeu is current, then waits up to 200 ms.
                // jeu is reread every pass because the old thread may still be assigning a new Jeu
                // when the wait begins.
                while (ancienne != null && ancienne.isAlive()) {
                    Jeu ancien = jeu;
                    if (ancien != null) ancien.JeuEncours = false;
                    ancienne.join(200);
                }
                // Starts only once the old thread has ended; an interrupt during the wait or the
                // game is logged and ends this thread.
                nouvelle.jouer();
            } catch (InterruptedException e) {
                Log.e("AndroidLauncher", "partie interrompue");
            }
        });
        partie.start();
    }

    private void ecouterTable() {
        // The cast assumes the seat at numJoueur is a Humain. The listener is set on the UI thread
        // because this runs on the game thread.
        Humain humain = (Humain) jeu.joueurs[jeu.numJoueur];
        runOnUiThread(() -> table.setOnTouchListener(humain));
    }

    private void afficherRejoindre() {
        // The search starts before the first list is built, so servers found later appear only
        // through the timer below.
        bluetooth.chercherServeurs();
        ArrayAdapter<String> parties = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listeParties());
        AlertDialog dialogue = new AlertDialog.Builder(this).setTitle(R.string.menuRejoindre)
                .setAdapter(parties, (d, choix) -> rejoindre(parties.getItem(choix)))
                .setNegativeButton(android.R.string.cancel, null).show();
        // Every second while the dialog shows, the list is rebuilt if common reports a fresh
        // answer. Once the dialog closes, the callback stops posting itself again.
        table.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dialogue.isShowing()) return;
                if (common.getInstance().getReponseDispo()) {
                    parties.clear();
                    parties.addAll(listeParties());
                }
                table.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private List<String> listeParties() {
        List<String> noms = new ArrayList<>();
        // Bluetooth names come first, then the online ones; each Bluetooth entry is cast to
        // String.
        for (Object nom : common.getInstance().recupererServeurBt()) noms.add((String) nom);
        noms.addAll(common.getInstance().getFireBase().recupererServeurs());
        return noms;
    }

    public void onClickUno(View bouton) {
        // Touches are ignored until a game with players exists.
        if (jeu == null || jeu.joueurs == null) return;
        // The UNO button gives true; any other view wired to this handler gives the counter-UNO
        // call, false.
        boolean uno = bouton.getId() == R.id.ButtonUno;
        ((Humain) jeu.joueurs[jeu.numJoueur]).UNOButtonsClick(uno);
        afficherBulle(uno, jeu.getPositionJoueur(jeu.numJoueur), Couleur.NOIR);
    }

    /**
     * Arms a bonus: the next touch on an opponent's hand gives them a card.
     */
    public void onClickBonus(View bouton) {
        // Only sets the flag; the stored count is spent by the touch that uses it.
        if (jeu != null) jeu.bonus = true;
    }

    /**
     * Shows the bonus button while bonuses are left.
     */
    public void majBonus() {
        int nbBonus = getSharedPreferences("MyUnoDroidPreferences", MODE_PRIVATE).getInt("nbBonus", 0);
        // The count is read on the calling thread and the view is changed on the UI thread, so the
        // game thread may call this.
        runOnUiThread(() -> findViewById(R.id.ButtonBonus).setVisibility(nbBonus > 0 ? View.VISIBLE : View.GONE));
    }

    public Jeu getJeu() {
        return jeu;
    }

    /**
     * Redraws the table; from any thread.
     */
    public void refresh() {
        // Only schedules a redraw; Table.onDraw then reads whatever jeu is current at that time.
        table.postInvalidate();
    }

    public void showMenuCouleurDialog() {
        // Not cancelable, so the player must pick. The chosen index is used as a Couleur ordinal,
        // so R.array.couleurs must follow the enum's order.
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(R.string.choixCouleur).setCancelable(false)
                .setItems(R.array.couleurs, (d, choix) -> ((Humain) jeu.joueurs[jeu.numJoueur]).setselectedColor(Couleur.values()[choix]))
                .show());
    }

    public void showMenuSymboleDialog() {
        // The picked index is used as a Symbole ordinal, so R.array.symboles must follow the
        // enum's order.
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(R.string.choixSymbole).setCancelable(false)
                .setItems(R.array.symboles, (d, choix) -> ((Humain) jeu.joueurs[jeu.numJoueur]).setSelectedSymbol(Symbole.values()[choix]))
                .show());
    }

    /**
     * Shows "UNO" (win) or the counter-UNO call for two seconds on the side of that player.
     */
    public void afficherBulle(boolean win, Cte.Position position, Couleur couleur) {
        runOnUiThread(() -> {
            TextView bulle = findViewById(R.id.bulle);
            bulle.setText(win ? R.string.uno : R.string.contreUno);
            // Indexed by the position's ordinal, so GRAVITES must follow Cte.Position's order.
            bulle.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITES[position.ordinal()]));
            bulle.setVisibility(View.VISIBLE);
            // A second bubble within two seconds replaces the text, but the first hide still fires
            // on its own schedule.
            bulle.postDelayed(() -> bulle.setVisibility(View.GONE), 2000);
        });
    }

    /**
     * Hides the system bars of that activity.
     */
    public void setBarVisibility(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly; onResume applies this again
        // on each resume.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Keeps the player's data; with envoyer, saves all of it for the signed-in player.
     */
    public void sauvegarderUnedonnees(String cle, String valeur, boolean envoyer) {
        // The pair is kept whether signed in or not, so values set while signed out go out with
        // the next call that has envoyer.
        donnees.put(cle, valeur);
        String uid = common.getInstance().getFirebaseUid();
        if (envoyer && uid != null) {
            for (Map.Entry<String, String> donnee : donnees.entrySet()) {
                common.getInstance().getFireBase().saveUserParam(uid, donnee.getKey(), donnee.getValue());
            }
        }
    }

    public Messager getMessager() {
        return messager;
    }

    public IBluetooth getIBluetooth() {
        return bluetooth;
    }

    public void writeOnBt(String message, int id) {
        // Passes the call straight to the Bluetooth object built in onCreate.
        getIBluetooth().write(message, id);
    }
}
