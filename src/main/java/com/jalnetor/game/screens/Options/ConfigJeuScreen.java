/*
 * Shows the game settings from the shared preferences and saves them on OK. onCreate sets every
 * text to the common size through the recursive tailleTextes, then fills the pseudo, the
 * player-count radio, the four check boxes and the language radio. Picking the other language is
 * handled apart from OK: it stores only the language, switches the locale and ends the activity
 * with result 1, so anything else edited on the screen but not yet saved is dropped. Both buttons
 * end with RESULT_OK.
 */
package com.jalnetor.game.screens.Options;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnetor.game.R;
import com.jalnetor.game.common.Config;
import com.jalnetor.game.common.common;

/**
 * The game settings: pseudo, number of players, language, sounds, music, avatars and online
 * play. A new language answers 1 so that OptionScreen reopens this screen in it.
 */
public class ConfigJeuScreen extends Activity {

    /**
     * CASES and IDS_CASES are parallel: the key at index i is read from and saved to the check box
     * at the same index.
     */
    private static final String[] CASES = {"jouerSons", "jouerMusique", "affAvatar", "modeMulti"};
    private static final int[] IDS_CASES = {R.id.checkSons, R.id.checkMusique, R.id.checkAvatars, R.id.checkMulti};
    /**
     * Index i stands for i + 2 players, so a stored 3 checks radio3. A stored count outside 2 to 4
     * gives an index outside this array, and onCreate throws.
     */
    private static final int[] IDS_JOUEURS = {R.id.radio2, R.id.radio3, R.id.radio4};

    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        common.getInstance().verifLangue(this);
        setContentView(R.layout.config_jeu);
        preferences = getSharedPreferences("MyUnoDroidPreferences", MODE_PRIVATE);
        // Starts at the root view so every TextView below it gets the size, and buttons and check
        // boxes are TextViews too.
        tailleTextes(findViewById(R.id.racineConfig));
        ((EditText) findViewById(R.id.editPseudo)).setText(preferences.getString("pseudo", getString(R.string.pseudoDefaut)));
        ((RadioGroup) findViewById(R.id.groupeJoueurs)).check(IDS_JOUEURS[preferences.getInt("nbJoueurs", 4) - 2]);
        for (int i = 0; i < CASES.length; i++) {
            // modeMulti defaults to checked; the other boxes default to Config's string value for
            // the same key, and any text other than "true" (ignoring case) leaves them unchecked.
            boolean defaut = CASES[i].equals("modeMulti") || Boolean.parseBoolean(Config.get(CASES[i]));
            ((CheckBox) findViewById(IDS_CASES[i])).setChecked(preferences.getBoolean(CASES[i], defaut));
        }
        RadioGroup langues = findViewById(R.id.groupeLangue);
        // Any stored language other than "Fr" checks English.
        langues.check(preferences.getString("Langue", "En").equals("Fr") ? R.id.radioFr : R.id.radioEn);
        // The listener is attached after the check above, so setting the stored language does not
        // fire it; only a choice by the user does.
        langues.setOnCheckedChangeListener((groupe, choix) -> {
            String langue = choix == R.id.radioFr ? "Fr" : "En";
            preferences.edit().putString("Langue", langue).apply();
            common.getInstance().setLocal(this, langue);
            // Result 1 asks OptionScreen to reopen this screen, and it does so in the language
            // just set.
            setResult(1);
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        common.getInstance().getLauncher().setBarVisibility(this);
    }

    /**
     * Walks the view tree depth first; a view that is both a TextView and a ViewGroup would get
     * the size and also have its children visited.
     */
    private void tailleTextes(View vue) {
        if (vue instanceof TextView) ((TextView) vue).setTextSize(common.getInstance().getTextSize(this));
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) tailleTextes(((ViewGroup) vue).getChildAt(i));
        }
    }

    /**
     * OK saves the settings; either button closes the options.
     */
    public void onClickConfig(View bouton) {
        if (bouton.getId() == R.id.ButtonOK) {
            SharedPreferences.Editor editeur = preferences.edit();
            editeur.putString("pseudo", ((EditText) findViewById(R.id.editPseudo)).getText().toString());
            int choix = ((RadioGroup) findViewById(R.id.groupeJoueurs)).getCheckedRadioButtonId();
            // Turns the checked radio back into a count: radio3 is index 1, so 3 is saved. When no
            // radio is checked the id is -1, nothing matches, and nbJoueurs keeps its stored
            // value.
            for (int i = 0; i < IDS_JOUEURS.length; i++) {
                if (IDS_JOUEURS[i] == choix) editeur.putInt("nbJoueurs", i + 2);
            }
            for (int i = 0; i < CASES.length; i++) {
                editeur.putBoolean(CASES[i], ((CheckBox) findViewById(IDS_CASES[i])).isChecked());
            }
            editeur.apply();
        }
        setResult(RESULT_OK);
        finish();
    }
}
