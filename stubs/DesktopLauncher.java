// Stand-in for the Android device's GL surface: opens the game in a desktop window (LWJGL3).
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import elnoren.studio.twothreefivecardgame.MainGame;

public class DesktopLauncher {

	public static void main (String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("2 3 5 Card Game");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new MainGame(null), config);
	}
}
