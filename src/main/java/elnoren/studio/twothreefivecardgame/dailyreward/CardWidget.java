/*
 * Shows one card as a scene2d actor made of back, front and glow sprites, and reports clicks to
 * the owning ExchangeDialog by writing its pick and selection fields. The kind string picks which
 * face starts hidden and how a click is handled, and moveTo places the actor and sprites and may
 * change that kind. The animate methods only push tweens onto a Timeline the caller passes in.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.cards.Card;

public class CardWidget extends Actor{
	
	public boolean selected;
	float posX;
	float posY;

	private MainGame game=(MainGame) Gdx.app.getApplicationListener();
	Card card;
	
	Sprite frontSprite;
	Sprite backSprite;
	Sprite glowSprite;

	
	String kind;
	int slot;
	
	private ExchangeDialog table;
	
	public CardWidget(Card card, String kind, int slot,ExchangeDialog table){
		this.card=card;
		this.frontSprite=new Sprite(card.getCardSprite());
		this.backSprite=new Sprite(card.getBackSprite());
		this.glowSprite=new Sprite(game.skin.getSprite("card-glow"));
		this.kind=kind;
		this.slot=slot;
		this.frontSprite.setRotation(0);
		this.backSprite.setRotation(0);
		
		this.frontSprite.setSize(81, 110);
		this.backSprite.setSize(81, 110);
		this.glowSprite.setRotation(0);
		this.glowSprite.setSize(81, 109);
		this.glowSprite.setPosition(frontSprite.getX(), frontSprite.getY());
		
		// A donor card starts face down by scaling its front to zero; any other kind starts with
		// its back scaled to zero, so only one face shows until something rescales it.
		if(kind.equals("donor")){
			this.frontSprite.setScale(0f,0f);
		}
		else{
			this.backSprite.setScale(0f,0f);
		}
		
		this.table=table;
	}
	
	public void attachClickListener(){
		this.addListener(new CardClickListener());
	}
	
	
	class CardClickListener extends ClickListener{
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			
			if(kind.equals("donor")){
				
				/* arm the donor pick when not busy and
				 * nothing is picked yet */
				if(!table.busy && table.pickedCards.size==0){
					
					// Records which slot was picked and the position saved by moveTo, then raises
					// both sprites 10 units above that position.
					table.pickArmed = true; 
					table.pickIndex = slot;
					table.returnX = posX;
					table.returnY = posY;
					
					table.resetDonorCards();
					
					frontSprite.setPosition(frontSprite.getX(), frontSprite.getY()+10);
					backSprite.setPosition(backSprite.getX(), backSprite.getY()+10);
				}
				
			}
			
			else {
				
				// Acceptor clicks are ignored while the dialog is sending; otherwise the slot and
				// the position saved by moveTo go into selectedIndex, cardPadding and spacing.
				if(!table.sending){
					
					/* select this card for sending */
					table.sendArmed = true;
					table.selectedIndex = slot;

					table.cardPadding = posX;
					table.spacing = posY;
					
					table.resetAcceptorCards();
					
					frontSprite.setPosition(frontSprite.getX(), frontSprite.getY()+10);
					backSprite.setPosition(backSprite.getX(), backSprite.getY()+10);
					
					selected=true;
				}
				
			}
		}
		
	}
	
	/**
	 * Puts the actor bounds and both sprites on the same point and sets kind to dest, so the next
	 * click follows the destination's rules; face scales are left as they are.
	 */
	public void moveTo(float x, float y, String dest){
		this.posX = x;
		this.posY = y;
		
		this.setX(posX);
		this.setY(posY);
		
		frontSprite.setPosition(posX, posY);
		backSprite.setPosition(posX, posY);
		
		this.kind = dest;
	}
	
	/**
	 * Nests three groups in one outer sequence: the move of both sprites, then a parallel pair of
	 * face tweens followed by one more front tween, then a two-step front tween to 1.3 and back to
	 * 1. Each begin needs its end, the last closing the outer sequence, or later pushes land in
	 * the wrong group.
	 */
	public void animateDeal(Timeline ch, float x, float y){
		
		ch.beginSequence();
		
		/* first - move to position */
		ch.push(Tween.to(backSprite, 1, 0.3f)
				.target(x, y));
		ch.push(Tween.to(frontSprite, 1, 0.3f)
				.target(x, y));
		
		/* second - fade out the back and fade in the front */
		ch.beginSequence();
		ch.beginParallel();
		
		ch.push(Tween.to(backSprite, 10, 0.3f)
				.target(0f));
		ch.push(Tween.to(frontSprite, 9, 0.3f)
				.target(1f));
		
		ch.end();
		
		ch.push(Tween.to(frontSprite, 10, 0.3f)
			.target(1f));
		
		ch.end();
		
		/* third - popping animation */

		ch.beginSequence();
		ch.push(Tween.to(frontSprite, 3, 0.3f)
				.target(1.3f, 1.3f));
		ch.push(Tween.to(frontSprite, 3, 0.3f)
				.target(1f, 1f));
		ch.end();
		
		ch.end();
	}
	
	/**
	 * Both tweens go into whatever group is open on ch, so they run together or one after the
	 * other depending on that group.
	 */
	public void animateFadeTo(Timeline ch, Float opacity){
	
		ch.push(Tween.to(backSprite, 8, 0.5f)
			.target(opacity));
		
		ch.push(Tween.to(frontSprite, 8, 0.5f)
			.target(opacity));
	}
	
	public void animateMove(Timeline ch, float x, float y){
		ch.push(Tween.to(backSprite, 1, 0.3f)
				.target(x, y));
		ch.push(Tween.to(frontSprite, 1, 0.3f)
				.target(x, y));
	}
	

	@Override
	public void draw(Batch batch, float parentAlpha) {
			backSprite.draw(batch);
			frontSprite.draw(batch);
		// The glow is refitted each frame: an 81 by 110 front at (x, y) gives a 106 by 133 glow at
		// (x - 10, y - 10), drawn after the faces so it lies on top.
		if(selected){
			glowSprite.setSize(frontSprite.getWidth()+25, frontSprite.getHeight()+23);
			glowSprite.setPosition(frontSprite.getX()-10, frontSprite.getY()-10);
			glowSprite.draw(batch);
		}
	}

}
