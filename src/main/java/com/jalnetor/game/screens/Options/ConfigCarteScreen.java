/*
 * Builds one label and one numeric field per deck setting, filled from the shared preferences, and
 * writes them back when OK is pressed. onCreate adds the rows in CLES order and tags each field
 * with its key. onClickConfig later finds each field again by that tag, so the tag is the only
 * link between building and saving. Both buttons end the activity with RESULT_OK.
 */
package com.jalnetor.game.screens.Options;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.game.R;
import com.jalnetor.game.common.common;

/**
 * The deck that Pioche builds: one field per setting. A field left empty or not a number keeps
 * its value.
 */
public class ConfigCarteScreen extends Activity {

    /**
     * Keys in row order: entry i pairs with label i of R.array.champsCartes and with DEFAUTS[i],
     * so all three must change together; a label array shorter than CLES makes the loop in
     * onCreate throw.
     */
    private static final String[] CLES = {"nbJokers", "nbSuperJokers", "plus4", "nbCouleursMin", "nbCouleursMax", "nbCouleurs", "nbPasser", "nbinverser", "nbplus2"};
    /**
     * Pioche's values when a setting is not stored.
     */
    private static final int[] DEFAUTS = {4, 4, 4, 0, 9, 2, 2, 2, 2};

    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        common.getInstance().verifLangue(this);
        setContentView(R.layout.config_carte);
        preferences = getSharedPreferences("MyUnoDroidPreferences", MODE_PRIVATE);
        LinearLayout champs = findViewById(R.id.listeChamps);
        String[] libelles = getResources().getStringArray(R.array.champsCartes);
        // One size is read once and applied to every label and field built below.
        int taille = common.getInstance().getTextSize(this);
        for (int i = 0; i < CLES.length; i++) {
            TextView libelle = new TextView(this);
            libelle.setText(libelles[i]);
            libelle.setTextSize(taille);
            EditText champ = new EditText(this);
            // The key is stored as the tag so onClickConfig can find this field with
            // findViewWithTag without keeping a reference to it.
            champ.setTag(CLES[i]);
            // This only asks for a number keyboard; text that does not parse as an int is still
            // caught in onClickConfig.
            champ.setInputType(InputType.TYPE_CLASS_NUMBER);
            champ.setTextSize(taille);
            // Shows the stored value, or the default when the key was never saved: on a first run
            // nbJokers shows 4 and nbCouleursMax shows 9.
            champ.setText(String.valueOf(preferences.getInt(CLES[i], DEFAUTS[i])));
            champs.addView(libelle);
            champs.addView(champ);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        common.getInstance().getLauncher().setBarVisibility(this);
    }

    /**
     * OK saves every field that holds a number; either button closes the options.
     */
    public void onClickConfig(View bouton) {
        if (bouton.getId() == R.id.ButtonOK) {
            SharedPreferences.Editor editeur = preferences.edit();
            for (String cle : CLES) {
                try {
                    // parseInt throws on "" and on values past the int range such as
                    // "99999999999", so that key is skipped and keeps its stored value while the
                    // other keys are still written.
                    editeur.putInt(cle, Integer.parseInt(((EditText) findViewById(R.id.listeChamps).findViewWithTag(cle)).getText().toString()));
                } catch (NumberFormatException e) {
                    // an empty or non-numeric field keeps the stored value
                }
            }
            // apply saves all the puts from the loop as one edit, written in the background.
            editeur.apply();
        }
        // The same result follows OK and the other button, so the caller cannot tell from it
        // whether anything was saved.
        setResult(RESULT_OK);
        finish();
    }
}
