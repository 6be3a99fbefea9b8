/*
 * Gives the game's dialogs their shared modal behaviour: a full-stage Group that swallows touches,
 * intercepts the back keys and restores keyboard focus on close. Subclasses add their children in
 * their constructor or in setup(). They are shown with show() or addAction(stage, action), and
 * leave through close() or onBackPressed(). show() records the focus that close() later restores,
 * so the two must be paired on the same stage.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of the modal popups. It covers the whole 1280x720 stage at (0,0), so the dialogs place their
 * children in stage coordinates and every touch lands on the popup: it takes them all, and they
 * never reach the screen behind. With keyboard focus it gets the keys, and BACK or ESCAPE call
 * onBackPressed(). The font and colour each dialog passes are not read here: every dialog builds
 * its own label styles.
 */
public class BasePopup extends Group {
	/** The keyboard focus before show(), given back by close(): the popup beneath, if any. */
	private Actor previousFocus;

	public BasePopup (BitmapFont font, Color color) {
		setBounds(0, 0, 1280, 720);
		addListener(new InputListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Claimed, so the stage also reports the touchUp as handled and the screen's own
				// InputProcessor, after the stage in its multiplexer, does not see the tap.
				return true;
			}

			@Override
			public boolean keyDown (InputEvent event, int keycode) {
				// Returning true for the back keys marks the key-down as handled too, so neither
				// half of the key press counts as unhandled.
				return isBackKey(keycode);
			}

			@Override
			public boolean keyUp (InputEvent event, int keycode) {
				// The screens open their popups on keyUp too: handling the key here keeps it from
				// reaching the screen, which would open its popup again.
				if (!isBackKey(keycode)) return false;
				onBackPressed();
				return true;
			}
		});
		// setup() runs inside the superclass constructor, before the subclass has assigned its own
		// fields, so an override must not depend on those fields.
		setup();
	}

	private static boolean isBackKey (int keycode) {
		return keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE;
	}

	/** Adds the popup on top of the stage and gives it the keyboard focus. */
	public BasePopup show (Stage stage) {
		previousFocus = stage.getKeyboardFocus();
		stage.addActor(this);
		stage.setKeyboardFocus(this);
		return this;
	}

	/** Shows the popup and runs the action on it. */
	public BasePopup addAction (Stage stage, Action action) {
		// This overloads Group.addAction with a Stage argument rather than overriding it, so it
		// both shows the popup and attaches the action.
		show(stage);
		applyAction(action);
		return this;
	}

	/** Runs the action on the popup. */
	public void applyAction (Action action) {
		// Resolves to the inherited one-argument Actor.addAction, not to the two-argument overload
		// above.
		addAction(action);
	}

	/** Removes the popup from its stage; does nothing once it is gone. */
	public void close () {
		Stage stage = getStage();
		// A second close, or a close before show, finds no stage and returns at once.
		if (stage == null) return;
		// Removed without unfocusing: a popup closed from its own touchDown keeps that touch, so
		// its touchUp does not fall through to the screen behind.
		getParent().removeActor(this, false);
		// Focus is read after removal. It is handed back only if it still rests on the popup or
		// one of its children, so a focus set elsewhere in the meantime is left alone.
		Actor focus = stage.getKeyboardFocus();
		if (focus != null && focus.isDescendantOf(this)) {
			// The earlier focus is restored only while that actor is still on this stage;
			// otherwise focus is cleared.
			stage.setKeyboardFocus(previousFocus != null && previousFocus.getStage() == stage ? previousFocus : null);
		}
	}

	/** BACK or ESCAPE while the popup has the keyboard focus. */
	protected void onBackPressed () {
		close();
	}

	/** Called once by the constructor, for a dialog that builds its children here. */
	protected void setup () {
	}
}
