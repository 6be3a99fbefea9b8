/*
 * Helper that drives a table game for the tests. pick starts a game, seeds MathUtils.random with 7
 * so shuffles and CPU choices repeat, then taps Play and a hand. firstLead continues through
 * choosing trump until the round is active. until steps frames inside h.run until a condition
 * holds, and the other methods use it to wait after each tap. playToScoreBoard loops over
 * whichever dialog is open, or else plays a card.
 */
package elnoren.studio.twothreefivecardgame;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.function.BooleanSupplier;

import elnoren.studio.twothreefivecardgame.cards.Card;
import elnoren.studio.twothreefivecardgame.cards.Player;
import elnoren.studio.twothreefivecardgame.dailyreward.BasePopup;
import elnoren.studio.twothreefivecardgame.dailyreward.CardWidget;
import elnoren.studio.twothreefivecardgame.dailyreward.ExchangeDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.PickHandDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.ScoreBoardScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.TargetPickDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.TrumpDialog;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;
import elnoren.studio.twothreefivecardgame.screens.MainMenuScreen;

/**
 * Plays the table for the game tests as a user does: Play on the menu, a hand picked, the user's
 * playable cards tapped in turn and the dialogs between rounds served, all through the screens'
 * input. Frames are 1/60 s (with fixed frames of 0.05 or 0.1 s the tween library calls some
 * completion callbacks twice); game state is read between them.
 */
class TableDriver {
	final GameHarness h;
	final MainGame game;
	final GameController ctrl;
	final Player user;

	private TableDriver (GameHarness h) {
		this.h = h;
		game = h.game;
		ctrl = game.gameController;
		user = ctrl.getPlayer(0);
	}

	/** A fresh game to the menu, Play, and the hand (2, 3 or 5) tapped in PickHandDialog. */
	static TableDriver pick (GameHarness h, int hand) {
		h.start();
		h.menu();
		MainMenuScreen menu = h.closePopups();
		// Seeding before Play makes the deal and everything after it the same in each run.
		MathUtils.random.setSeed(7);
		h.tap(menu.playButton);
		TableDriver t = new TableDriver(h);
		t.until(() -> t.find(PickHandDialog.class) != null, 10);
		// the dialog's 2, 3 and 5 are its third to fifth children
		h.tap(t.find(PickHandDialog.class).getChildren().get(hand == 2 ? 2 : hand == 3 ? 3 : 4));
		return t;
	}

	/** pick(h, 5), then spades as trump, until the user's turn to lead the first trick. */
	static TableDriver firstLead (GameHarness h) {
		TableDriver t = pick(h, 5);
		t.until(() -> t.find(TrumpDialog.class) != null, 20);
		t.close(t.find(TrumpDialog.class), "spade");
		// roundActive is a static flag on GameController, so it is read without an instance.
		t.until(() -> GameController.roundActive, 20);
		return t;
	}

	/** Frames until the condition holds, for at most the given seconds of game time. */
	void until (BooleanSupplier condition, float seconds) {
		h.run(() -> {
			h.game.delta = GameHarness.FRAME;
			// The limit is seconds times 60 frames, so 2 s allows at most 120 frames. The
			// condition is tested before each frame, so one that already holds costs no frame.
			for (int i = 0; i < seconds * 60 && !condition.getAsBoolean(); i++)
				h.game.frame();
		});
		// The condition is checked again after the loop, so a timeout fails the test with this
		// message.
		assertTrue("waited " + seconds + " s in vain", condition.getAsBoolean());
	}

	<T extends Actor> T find (Class<T> type) {
		return GameHarness.find(game.tableScreen.stage, type);
	}

	Image image (Group group, String drawable) {
		for (Actor a : group.getChildren())
			if (a instanceof Image && ((Image)a).getDrawable() == game.skin.getDrawable(drawable)) return (Image)a;
		throw new AssertionError("no " + drawable + " in " + group);
	}

	/** Taps a dialog's button and waits until the dialog has gone. */
	void close (BasePopup dialog, String button) {
		h.tap(image(dialog, button));
		// A stage of null means the dialog has been removed.
		until(() -> dialog.getStage() == null, 5);
	}

	/** Taps the user's first playable card (it plays only on the user's turn). */
	void playCard () {
		for (Card card : user.cards)
			if (card.selected) {
				h.tap(card.getCardSprite());
				return;
			}
	}

	/** In ExchangeDialog: takes the donor's first card, then gives back the user's first. */
	void swap (ExchangeDialog dialog) {
		CardWidget donor = null, own = null;
		for (Actor a : dialog.getChildren())
			if (a instanceof CardWidget) {
				// the donor's row is the upper one
				if (donor == null || a.getY() > donor.getY()) donor = (CardWidget)a;
				// The lowest widget is the user's own card. With a single widget, donor and own
				// are the same.
				if (own == null || a.getY() < own.getY()) own = (CardWidget)a;
			}
		h.tap(donor);
		h.tap(image(dialog, "pick"));
		// Taking one card brings the user's hand from 10 to 11.
		until(() -> user.cards.size == 11, 5);
		h.tap(own);
		h.tap(image(dialog, "send"));
		// Done when the dialog closes, or when the hand is back to 10 and ExchangeDialog.busy is
		// clear.
		until(() -> dialog.getStage() == null || user.cards.size == 10 && !ExchangeDialog.busy, 5);
	}

	/** Plays on, serving trump (spades), the exchange and the user's turns, until the scoreboard. */
	ScoreBoardScreen playToScoreBoard () {
		// The limit is 2000 steps of 12 frames each, about 400 s of game time before the round
		// counts as stuck.
		for (int i = 0; i < 2000; i++) {
			ScoreBoardScreen board = find(ScoreBoardScreen.class);
			if (board != null) return board;
			if (find(TrumpDialog.class) != null)
				close(find(TrumpDialog.class), "spade");
			else if (find(TargetPickDialog.class) != null)
				close(find(TargetPickDialog.class), "continue");
			else if (find(ExchangeDialog.class) != null)
				swap(find(ExchangeDialog.class));
			else
				playCard();
			// Twelve frames, 0.2 s, run between steps so animations and CPU turns can move on.
			h.frames(12, GameHarness.FRAME);
		}
		throw new AssertionError("the round did not end");
	}
}
