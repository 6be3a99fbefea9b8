/*
 * Builds a confirm-to-leave popup over a dimmed screen, with a stretched background, a message,
 * and yes and no images whose taps fade the image before acting. When hasEntryFee is true the
 * popup is larger, shows the fee and winnings text, and a yes takes 500 from the wallet. Every way
 * of dismissing it, whether yes, no, back or a touch above or below the background, closes the
 * popup and resumes the game controller; only yes also pauses the music and switches to
 * game.currentScreen.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;

public class ExitDialog extends BasePopup {
	Vector3 touchPoint=new Vector3();
	private MainGame game;
	public ExitDialog(final MainGame game, final boolean hasEntryFee){
		super(game.buttonFont, 
				Color.WHITE);
		this.game=game;
		Image bg=new Image(game.skin.getDrawable("exi-pop"));
		if(hasEntryFee)
		{
		// With a fee the background grows 435 wide and 125 tall; without one it only widens by 85.
		// Either way it is then centered on (640, 350).
		bg.setWidth(bg.getWidth()+85f+350);
		bg.setHeight(bg.getHeight()+125f);
		}
		else{
			bg.setWidth(bg.getWidth()+85f);
		}
		bg.setPosition(640f, 350f,Align.center);
		addActor(bg);
		if(hasEntryFee)
		{
		Label entryFeeLabel=new Label("Entry Fee : 500"+"\nWinning Amount:1500", new Label.LabelStyle(game.tinyFont,Color.WHITE));
		entryFeeLabel.setAlignment(Align.center);
		entryFeeLabel.setWrap(true);
		entryFeeLabel.setWidth(400);
		entryFeeLabel.setPosition(720f, bg.getY()+300f,Align.left);
		addActor(entryFeeLabel);
		
		Label title = new Label("You will loose your entry fee want to leave? ",
				new Label.LabelStyle(game.bigFont,Color.WHITE));
		title.setAlignment(Align.center);
		title.setWrap(true);
		title.setWidth(940f);
		title.setPosition(650f, bg.getY()+180f,Align.center);
		addActor(title);
		}
		else{
			Label title = new Label("Want to leave the game? ",
					new Label.LabelStyle(game.bigFont,Color.WHITE));
			title.setAlignment(Align.center);
			title.setWrap(true);
			title.setWidth(700f);
			title.setPosition(640f, bg.getY()+180f,Align.center);
			addActor(title);	
		}
		
		
		
		
		Image yes=new Image(game.skin.getDrawable("yes"));
		// This spot is kept only when there is an entry fee; without one the image is moved to x
		// 455 further down, after its listener is attached.
		yes.setPosition(530f, bg.getY()+60f,Align.center);
		addActor(yes);
		yes.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				 event.handle();
	                SoundManager.playClick();
	                game.fadeActor(event.getTarget(), new LeaveGameTask());
			}
			class LeaveGameTask implements Runnable{
                @Override
                public void run() {
                    // Runs once the fade finishes; the 500 taken here matches the fee shown in the
                    // label, and it is taken before resumeGame and the screen switch.
                    close();
                    SoundManager.pauseBgMusic();
                    SoundManager.playLoose();
                    if(hasEntryFee)
                    {
                    game.setWallet(game.getWallet()-500);
                    }
                    game.gameController.resumeGame();
                    game.setScreen(game.currentScreen);
                }
            }
		});
		if(!hasEntryFee)
		{
		yes.setPosition(455f, bg.getY()+60f,Align.center);	
		}
		Image no=new Image(game.skin.getDrawable("no"));
		no.setPosition(750f, bg.getY()+60f,Align.center);
		addActor(no);
		no.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
	                SoundManager.playClick();
	                game.fadeActor(event.getTarget(), new LeaveGameTask());
			}
			  class LeaveGameTask implements Runnable{
	                @Override
	                public void run() {
	                    // No only closes the popup and resumes; the music keeps playing and the
	                    // screen is not changed.
	                    SoundManager.playLoose();
	                    close();
	                    game.gameController.resumeGame();
	                }
	            }
		});
		
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the vertical position is tested: a touch above or below the background
				// dismisses the popup the same way as the back button, while one beside it does
				// not. Returning false leaves the touch unclaimed by this listener.
				touchPoint.set(x, y, 0);
				if(touchPoint.y<bg.getY() || touchPoint.y>bg.getY()+ bg.getHeight())
				{
					close();
					SoundManager.playLoose();
					game.gameController.resumeGame();
				}
				return false;
			}
		});
	
	}
	

	@Override
	protected void onBackPressed() {
		close();
		SoundManager.playLoose();
		game.gameController.resumeGame();
	}

	@Override
	public void applyAction(Action action) {
		super.applyAction(action);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The sprite batch must be ended before the ShapeRenderer draws and restarted afterwards;
		// blending is turned on so the 0.6 alpha black fill dims what lies behind, and the
		// children are drawn over it.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		game.shapeRenderer.setProjectionMatrix(game.camera.combined);
		game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		game.shapeRenderer.setColor(0, 0, 0, 0.6f);
		game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());
		game.shapeRenderer.end();
		batch.begin();
		super.draw(batch, parentAlpha);
	}
}
