/*
 * Holds the game's sound effects and looping background music in static fields and plays them
 * according to the game's settings. loadSounds must run first, after the asset manager has loaded
 * these files: it fetches every clip, stores the game reference that the play methods read, and
 * starts the music. Effects play only while isStatusOn is true, and music only while isMusicOn is
 * true.
 */
package elnoren.studio.twothreefivecardgame.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import elnoren.studio.twothreefivecardgame.MainGame;

public class SoundManager {

    public static Sound clickSound;
    /**
     * Set only by loadSounds; every method except pauseMusic and pauseBgMusic reads it, so calling
     * them earlier throws NullPointerException.
     */
    private static MainGame game;
    public static Sound turnChangeSound;
    public static Sound cardSwipeSound;
    public static Sound winSound;
    public static Sound looseSound;
    public static Sound clubSound;
    public static Sound diamondSound;
    public static Sound heartSound;
    public static Sound spadeSound;
    public static Music bgMusic;

    public static void loadSounds() {
        // Casting the running application listener gives the single game instance; this throws
        // ClassCastException if the listener is not a MainGame.
        game = (MainGame) Gdx.app.getApplicationListener();
        clickSound = game.assetManager.get("sounds/click.mp3", Sound.class);
        turnChangeSound = game.assetManager.get("sounds/turnchange.mp3", Sound.class);
        cardSwipeSound = game.assetManager.get("sounds/card-swipe.mp3", Sound.class);
        winSound = game.assetManager.get("sounds/win.mp3", Sound.class);
        looseSound = game.assetManager.get("sounds/loose.mp3", Sound.class);
        clubSound = game.assetManager.get("sounds/club.mp3", Sound.class);
        diamondSound = game.assetManager.get("sounds/diamond.mp3", Sound.class);
        heartSound = game.assetManager.get("sounds/heart.mp3", Sound.class);
        spadeSound = game.assetManager.get("sounds/spade.mp3", Sound.class);
        bgMusic = game.assetManager.get("sounds/musicbg.mp3", Music.class);
        bgMusic.setLooping(true);
        // 0.01 is one percent on libGDX's 0 to 1 volume scale, far below the effects, which play
        // at full volume except the swipe.
        bgMusic.setVolume(0.01f);
        // Music starts here at once, but only if the music setting is on.
        playBgMusic();
    }

    public static void playMusic(Music music) {
        if (game.isMusicOn())
            music.play();
    }

    public static void playSound(Sound sound) {
        if (game.isStatusOn())
            sound.play();
    }

    /**
     * Bypasses playSound so it can pass a volume of a tenth of full.
     */
    public static void playSwipe() {
        if (game.isStatusOn())
            cardSwipeSound.play(0.1f);
    }

    /**
     * No setting is checked here, so music can always be paused, and a track that is not playing
     * is left alone.
     */
    public static void pauseMusic(Music music) {
        if (music.isPlaying())
            music.pause();
    }

    public static void playTurnChange() {
        if (game.isStatusOn())
            playSound(turnChangeSound);
    }

    public static void playClick() {
        if (game.isStatusOn())
        playSound(clickSound);
    }

    public static void playSpade() {
        playSound(spadeSound);
    }

    public static void playDiamond() {
        playSound(diamondSound);
    }

    public static void playHeart() {
        playSound(heartSound);
    }

    public static void playClub() {
        playSound(clubSound);
    }

    public static void playBgMusic() {
        playMusic(bgMusic);
    }

    public static void pauseBgMusic() {
        pauseMusic(bgMusic);
    }

    public static void playLoose() {
        playSound(looseSound);
    }

    public static void playWin() {
        playSound(winSound);
    }
}
