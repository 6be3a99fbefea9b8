/*
 * Builds a modal rules popup: a box image, a close cross, a heading and a scrolling table of rule
 * text and suit images. There are three ways to dismiss it: a tap above or below the box, a tap on
 * the cross, and the back key. Each one calls close() and, when the constructor's source equals
 * "game", resumes the game controller. draw darkens the popup's bounds with a translucent black
 * rectangle before the children are drawn. To do that it ends the sprite batch around a
 * ShapeRenderer pass and restarts it afterwards.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

public class HowToPlayDialog extends BasePopup {
	/**
	 * Reused for every touch on the popup; only x and y are written, with z always 0.
	 */
	Vector3 touchPoint = new Vector3();
	/**
	 * Holds the constructor's source for the listeners, while onBackPressed reads the same value
	 * from sourceName. The value "game" makes each close path resume the game controller, and a
	 * null source would make equals throw once any close runs.
	 */
	String sourceKey;
	/**
	 * game and app both end up referencing the MainGame passed in: the listeners use game, and
	 * onBackPressed and draw use app.
	 */
	MainGame game;
	private MainGame app;
	String sourceName;

	public HowToPlayDialog(MainGame app, String source) {
		super(app.scoreFont, Color.WHITE);
		
		this.app = app;
		this.sourceName = source;

		Image box = new Image(app.skin.getDrawable("res-box"));
		// The box is 1012 by 651, centered at (640, 390). Its bottom edge is therefore y = 390 -
		// 325.5 = 64.5 and its top is 715.5, and the cross, the heading and the touch test below
		// are placed from that bottom.
		box.setSize(1012, 651);
		box.setPosition(640, 390, Align.center);
		addActor(box);

		game = app;
		sourceKey = source;
		// Listens on the whole popup but compares only the touch's y with the box. A tap below
		// 64.5 or above 715.5 closes, and any tap within that band leaves the dialog open whatever
		// its x. Returning false means this listener gets no later touchUp or drag for that
		// pointer.
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				touchPoint.set(x, y, 0);

				if (touchPoint.y < box.getY()
						|| touchPoint.y > box.getY() + box.getHeight()) {
					close();

					if (sourceKey.equals("game")) {
						game.gameController.resumeGame();
					}
				}
				return false;
			}
		});

		Image cross = new Image(app.skin.getDrawable("cross"));
		// Centered at x 1119 and y 64.5 + 630 = 694.5, just inside the box's right edge at 640 +
		// 506 = 1146 and near its top.
		cross.setPosition(1119, box.getY() + 630, Align.center);
		addActor(cross);

		game = app;
		sourceKey = source;
		cross.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClick();
				// Closing is deferred: CloseAction is handed to fadeActor together with the tapped
				// cross, and the close and resume happen only when that runnable is run.
				game.fadeActor(event.getTarget(), new CloseAction());
			}

			class CloseAction implements Runnable {
				public void run() {
					close();

					if (sourceKey.equals("game")) {
						game.gameController.resumeGame();
					}
				}
			}
		});

		Table table = new Table();
		// Top-left alignment places the rows from the table's top-left corner; text cells are
		// fixed at width 430.
		table.align(Align.topLeft);
		ScrollPane pane = new ScrollPane(table);
		// The pane is 872 by 471, centered at (640, 330), so it spans y 94.5 to 565.5. That keeps
		// it inside the box and below the heading, and content taller than this scrolls.
		pane.setSize(box.getWidth() - 140, box.getHeight() - 180);
		pane.setPosition(640, 330, Align.center);
		addActor(pane);

		Label head = new Label("HOW TO PLAY", new Label.LabelStyle(
				app.mediumFont, Color.GOLD));
		head.setAlignment(Align.center);
		head.setWrap(true);
		head.setWidth(700);
		// y = 64.5 + 580 = 644.5, above the scroll pane's top at 565.5.
		head.setPosition(640, box.getY() + 580,
				Align.center);
		addActor(head);

		Label content = new Label(
				"3 2 5 (Teen Do Panch) is a 3 player Indian Trump card game quite popular in Asia.\n"
						+ "3-2-5 is quite similar to\u00a0  "
						+ "bridge, except that there are three players instead of four,\n"
						+ "and all play individually. There are a total of 3+2+5 = 10 possible  "
						+ "\u00a0tricks.",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(content).align(Align.center).width(430);

		// row() starts a new table row and returns its default cell settings, so height(100)
		// applies to the cells added after it in that row.
		table.row().height(100);
		Label numOfCards = new Label("No of Players = 3",
				new Label.LabelStyle(app.hintFont, Color.GOLD));
		table.add(numOfCards).align(Align.left).width(430);

		table.row().height(5);
		Label numOfCard = new Label("No of card used = 30",
				new Label.LabelStyle(app.hintFont, Color.GOLD));
		table.add(numOfCard).align(Align.left).width(430);

		// Each suit image spans three columns and sits two to a row, giving a 2 by 2 grid:
		// diamonds and spades, then clubs and hearts. space(40) adds the gap around this row's
		// cells.
		table.row().height(150).space(40);
		table.add(new Image(app.skin.getDrawable("rdiam"))).align(Align.center)
				.pad(5).colspan(3);
		table.add(new Image(app.skin.getDrawable("rspade")))
				.align(Align.center).pad(5).colspan(3);

		table.row().height(150);
		table.add(new Image(app.skin.getDrawable("rclub")))
				.align(Align.center).pad(5).colspan(3);
		table.add(new Image(app.skin.getDrawable("rheart")))
				.align(Align.center).pad(5).colspan(3);

		
		table.row().height(110);
		Label standardNorms = new Label("STANDARD NORMS", new Label.LabelStyle(
				app.tinyFont, Color.GOLD));
		table.add(standardNorms).align(Align.left).width(430);

		table.row().height(30);
		Label standard1 = new Label(
				"1. Each player becomes dealer one by one",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(standard1).align(Align.center).width(430);

		
		table.row().height(90);

		Label standard2 = new Label(
				"2. The dealer has to make two tricks,the next person (who  chooses the  "
						+ "\u00a0trump) 5, and\nthe third 3.\n",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(standard2).align(Align.center).width(430);

		table.row().height(10);
		Label standard3 = new Label(
				"There will be 3 rounds of play. After each round, points will be updated for each player.",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(standard3).align(Align.center).width(430);
		
		
		table.row().height(90);
		Label dealCard = new Label("DEALING THE CARDS",
				new Label.LabelStyle(app.tinyFont, Color.GOLD));
		table.add(dealCard).align(Align.left).width(430);

		table.row().height(60);
		Label deal1 = new Label(
				"1. First distribute a set of 5 cards to each, as a single block of 5. The first person who\n"
						+ "was dealt chooses the trump suit.",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(deal1).align(Align.left).width(430);

		table.row().height(70);
		Label deal2 = new Label(
				"2. First lead is by the  player setting the trump, subsequent ones are by the one who \n"
				+ "wins the trick",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(deal2).align(Align.left).width(430);

		table.row().height(70);
		Label deal3 = new Label(
				"3. The player who has to make 5 hands starts the game. The aim is to make more and \n"
				+ "more hands.",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(deal3).align(Align.left).width(430);
		
		table.row().height(60);
		Label exchange = new Label("How Card Exchange/pulling rule works?",
				new Label.LabelStyle(app.tinyFont, Color.GOLD));
		table.add(exchange).align(Align.left).width(430);

		table.row().height(100);
		Label ex3 = new Label(
				"The aim is to make more and more hands.  At the end of the each round of game, if a\n"
				+ "player has made more hands than target. Then that player has privilege to pull those\n"
				+ "numbers of extra hand from the opponent in Card exchange.",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(ex3).align(Align.left).width(430);

		table.row().height(100);
		Label result = new Label("RESULT",
				new Label.LabelStyle(app.tinyFont, Color.GOLD));
		table.add(result).align(Align.left).width(430);
		
		table.row().height(10);
		Label result1 = new Label(
				" The player with highest total score in all 3 rounds together wins the game.\n  ",
				new Label.LabelStyle(app.numberFont, Color.WHITE));
		table.add(result1).align(Align.left).width(430);

		table.row().height(10);
	}

	/**
	 * The back key follows the same close-then-resume rule as the outside tap and the cross,
	 * reading sourceName in place of sourceKey.
	 */
	@Override
	protected void onBackPressed() {
		close();

		if (sourceName.equals("game")) {
			app.gameController.resumeGame();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch is ended first because the ShapeRenderer runs its own begin/end pass. The
		// batch is restarted before super.draw so the child actors can draw through it.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Standard alpha blending lets the 0.6-alpha black fill darken what lies behind the popup
		// instead of hiding it.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		app.shapeRenderer.setProjectionMatrix(app.camera.combined);
		app.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		app.shapeRenderer.setColor(0, 0, 0, (0.6f));
		// Fills the popup's own bounds, using app.camera's combined matrix so the rectangle is
		// placed in that camera's coordinates.
		app.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
		app.shapeRenderer.end();
		batch.begin();
		super.draw(batch, parentAlpha);
	}
}
