/*
 * Options menu activity: it checks the language, shows the options layout and opens one of two
 * config screens, both with request code 5. When a config screen returns, a result of 1 reopens
 * ConfigJeuScreen and any other result closes this screen as well.
 */
package com.jalnetor.game.screens.Options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jalnetor.game.R;
import com.jalnetor.game.common.common;

public class OptionScreen extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
		common.getInstance().verifLangue(this);
		setContentView(R.layout.options);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		common.getInstance().getLauncher().setBarVisibility(this);
	}
	
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both config screens share code 5, so result 1 reopens ConfigJeuScreen whichever screen
    // returned.
    if (requestCode == 5) {
      if (resultCode == 1) {
        Intent i_game = new Intent(this, ConfigJeuScreen.class);
        startActivityForResult(i_game, 5);
      } else {
        finish();
      }
    } else {
      Log.e("ActivityResult " + requestCode, " PB:" + resultCode);
    }
  }
	
	public void onClickOption(View v) {
		int id = v.getId();
    if (id == R.id.ButtonOptionJeu){
      Intent i_game = new Intent(this, ConfigJeuScreen.class);
      startActivityForResult(i_game, 5);
    }else  if (id == R.id.ButtonOptionCarte) {
      Intent i_opt = new Intent(this, ConfigCarteScreen.class);
      startActivityForResult(i_opt, 5);
		} else{
			finish();
		}
	}
}
