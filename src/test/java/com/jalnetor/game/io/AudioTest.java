/*
 * Runs Audio against Robolectric's ShadowMediaPlayer and keeps the shadow of every player it
 * creates, so a test can count the players in a given state. Each source gets a duration of 100 ms
 * and no preparation delay. The tests check that stopping the music before it plays starts
 * nothing, that freeing the music ends every player, and that freeing sounds whose source fails to
 * load throws nothing.
 */
package com.jalnetor.game.io;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalnetor.game.common.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The calls that the table's resume, pause and close make, before the music is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> lecteurs = new ArrayList<>();

    @Before
    public void ecouter() {
        Config.init(1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((lecteur, ombre) -> lecteurs.add(ombre));
    }

    private long compter(ShadowMediaPlayer.State etat) {
        // Runs the main looper's queued callbacks first, so preparation and start have taken place
        // before the count.
        shadowOf(Looper.getMainLooper()).idle();
        return lecteurs.stream().filter(ombre -> ombre.getState() == etat).count();
    }

    @Test
    public void laMusiqueArreteeOuLibereeAvantDEtrePreteNeJouePas() {
        Audio audio = new Audio();
        // Stopping the music before anything has played must leave no player started.
        audio.stopMusic(context);
        assertEquals(0, compter(ShadowMediaPlayer.State.STARTED));
        audio.playMusic(context);
        assertEquals(1, compter(ShadowMediaPlayer.State.STARTED));
        audio.desalouerMusic();

        audio = new Audio();
        audio.playMusic(context);
        audio.playMusic(context);
        audio.desalouerMusic();
        // Every player made by either Audio, including the one from the second playMusic call,
        // must be released.
        assertEquals(lecteurs.size(), compter(ShadowMediaPlayer.State.END));
    }

    @Test
    public void desSonsQuiNeSeChargentPasSeLiberentSansErreur() {
        // Every file-descriptor source becomes "absent", and setting that source throws
        // IOException, so loading the sound fails.
        DataSource.setFileDescriptorTransform((descripteur, debut) -> "absent");
        ShadowMediaPlayer.addException(DataSource.toDataSource("absent"), new IOException("absent"));
        Audio audio = new Audio();
        audio.playSound("clickSound", context);
        audio.desalouerMusic();
    }
}
