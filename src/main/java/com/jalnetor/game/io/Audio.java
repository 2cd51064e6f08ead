/*
 * Holds one shared set of MediaPlayer objects: one per sound-effect name, prepared synchronously,
 * and one looping background music player, prepared asynchronously. Loading is lazy, triggered
 * from playSound, playMusic or stopMusic, and each name is turned into an asset file under music/
 * through Config.get. musicWanted records the latest play or stop request, so onPrepared, which
 * runs once asynchronous preparation ends, either starts the music or stops it. desalouerMusic
 * releases the players and drops the shared instance.
 */
package com.jalnetor.game.io;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.jalnetor.game.common.Config;

import java.io.IOException;
import java.util.HashMap;

public class Audio implements MediaPlayer.OnPreparedListener {
	private final HashMap<String, MediaPlayer> sounds = new HashMap<>();
  /**
   * Each entry is both the key callers pass to playSound and the Config key whose value is the
   * asset file name under music/.
   */
  static String[] soundNames= {"clickSound","invalidClickSound","unoSound","skipSound","reverseSound","plus2Sound","wildSound","hardLuckSound","noPlayableCardsSound","plus4Sound","winSound"};
  private MediaPlayer music;
  private  static Audio mInstance = null;
  public boolean musicEnabled = true;
  public boolean soundEnabled = true;
  private boolean isSoundLoaded = false;
  private boolean isMusicLoaded = false;
  // Whether the music is to play once ready: set by playMusic, cleared by stopMusic.
  private boolean musicWanted = false;

  /**
   * Creates the shared instance lazily; desalouerMusic nulls it, so the next call here builds a
   * fresh, unloaded one.
   */
  public static Audio getInstance() {
    if (mInstance== null) {
      mInstance = new Audio();
    }
    return mInstance;
  }
  public Audio() {
  }
  
  public void load(Context context) {
    AssetManager assetManager = context.getAssets();
    Log.e("soundEnabled:"+soundEnabled, "isSoundLoaded:"+isSoundLoaded);
		// Runs once: isSoundLoaded is set even when some files fail, so a failed sound is not
		// retried and playSound only logs it.
		if (soundEnabled && !isSoundLoaded) {
      // effets sonores
      MediaPlayer player;
			for (String nom : soundNames) {
        player = null;
						try {
              AssetFileDescriptor descriptor = assetManager.openFd("music/"+Config.get(nom));
							player = new MediaPlayer();
							player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
							descriptor.close();
							// Synchronous prepare, so each effect can start at once from
							// playSound.
							player.prepare();
						} catch (IOException e) {
							e.printStackTrace();
							player = null;
						}
				if (player != null){
          sounds.put(nom, player);
        }
			}
      isSoundLoaded =true;
		}
    
    Log.e("musicEnabled:"+musicEnabled, "isMusicLoaded:"+isMusicLoaded);

		// musique en arrière-plan
		if (musicEnabled && music == null) {
			MediaPlayer musicPlayer = null;
			AssetFileDescriptor descriptor = null;
			try {
				descriptor = assetManager.openFd("music/" + Config.get("bgMusic"));
				musicPlayer = new MediaPlayer();
        musicPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        descriptor.close();
        musicPlayer.setOnPreparedListener(this);
        // Returns at once; onPrepared later sets isMusicLoaded and decides whether to start.
        musicPlayer.prepareAsync();
      } catch (IOException e) {
        e.printStackTrace();
        musicPlayer = null;
      }
      if (musicPlayer != null) {
        music = musicPlayer;
      }
		}
	}
  /**
   * Loads everything on first use, which also starts the music if playMusic asked for it.
   */
  public void playSound(String sound,Context context) {
    Log.e("playSound isSoundLoaded" + isSoundLoaded, "soundEnabled:" + soundEnabled);
    if (!isSoundLoaded){
      load(context);
    }
		if (soundEnabled) {
			MediaPlayer player = sounds.get(sound);
			if (player != null) {
				player.start();
      } else {
        Log.e("Probleme son :", sound);
      }
		}
	}

  public void playMusic(Context context) {
    Log.e("playMusic isMusicLoaded" + isMusicLoaded, "musicEnabled:" + musicEnabled);
		if (musicEnabled) {
      musicWanted = true;
      if (!isMusicLoaded){
        load(context);
      }else {
        // A MediaPlayer halted by stop() must be prepared again before it can start, so a stopped
        // player is re-prepared here and onPrepared then starts it, since musicWanted is now true.
        if (music != null && !music.isPlaying()){
          music.setOnPreparedListener(this);
          music.prepareAsync();
        }
      }
		}
	}

  @Override
  public void onPrepared(MediaPlayer mp) {
    Log.e("onPrepared", " preparePlay:");
    isMusicLoaded = true;
    mp.setLooping(true);
    if (musicWanted) {
      mp.start();
    } else {
      mp.stop();
    }
  }
  public void stopMusic(Context context){
    // Cleared first, so a prepare still in progress stops the music rather than starting it.
    musicWanted = false;
    if (!isMusicLoaded){
      load(context);
    }
		if (music != null && musicEnabled && music.isPlaying()) {
			music.stop();
		}
	}
  public void desalouerMusic(){
    if (music != null){
      music.release();
    }
    if (isSoundLoaded){
      for (String nom : soundNames) {
        MediaPlayer player = sounds.get(nom);
        if (player != null) player.release();
      }
    }
    // Dropping the instance forces getInstance to build a new one that reloads all players.
    mInstance = null;
  }
}
