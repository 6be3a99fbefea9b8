/*
 * Models one playing card as three sprites plus a suit, rank, numeric value and a short text code,
 * and queues its animations onto Universal Tween Engine timelines supplied by the caller. Methods
 * such as dealTo, reveal, moveTo and fanOut only push tweens, so nothing moves until the caller
 * runs the timeline. The dealTo overloads that attach callbacks move this card from the game
 * controller's deck into the player's hand when the callback fires. Only the back and front
 * sprites are positioned and drawn here; the alt sprite is rotated, given an origin and returned
 * by getFrontSprite.
 */
package elnoren.studio.twothreefivecardgame.cards;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.twothreefivecardgame.MainGame;

public class Card {

	private Suit suit;
	private Rank rank;
	private Sprite frontSprite;
	private Sprite altSprite;
	private Sprite backSprite;

	/**
	 * Three candidate targets for the type-4 tweens at the end of a deal to a non-user seat; each
	 * sprite gets one picked at random.
	 */
	Array<Float> offsets = new Array<>();

	/**
	 * Set by computeValue; ranks it does not list keep the int default of 0.
	 */
	private int value;
	/**
	 * Suit letter followed by the rank number, for example "h12"; stays empty when the suit is
	 * none of the four that buildCode checks.
	 */
	public String code = "";
	public String owner;
	public boolean flashing;
	public boolean selected;
	/**
	 * Fetched from the running application when the card is built, so a Card can only be made once
	 * Gdx.app is set and its listener is a MainGame.
	 */
	MainGame game = (MainGame) Gdx.app.getApplicationListener();

	/**
	 * Front and alt sprites start at scale 0 while the back keeps its default scale, so a new card
	 * draws as its back only. computeValue and buildCode read suit and rank, so those are assigned
	 * first.
	 */
	protected Card(Suit s, Rank r, TextureRegion sf, TextureRegion gf) {
		suit = s;
		rank = r;

		backSprite = new Sprite(game.skin.getSprite("cardback"));

		frontSprite = new Sprite(sf);
		altSprite = new Sprite(gf);

		frontSprite.setScale(0, 0);
		altSprite.setScale(0, 0);

		initOffsets();
		computeValue();

		selected = true;
		buildCode();
	}


	/**
	 * Overwrites code with s plus the rank number, ace as 1 up to king as 13; buildCode passes the
	 * current code in, so the suit letter is kept. A rank not listed leaves code unchanged.
	 */
	private void appendRank(String s) {
		if (rank == Rank.ACE) {
			code = s + "1";
		} else if (rank == Rank.TWO) {
			code = s + "2";
		} else if (rank == Rank.THREE) {
			code = s + "3";
		} else if (rank == Rank.FOUR) {
			code = s + "4";

		} else if (rank == Rank.FIVE) {
			code = s + "5";

		} else if (rank == Rank.SIX) {
			code = s + "6";

		} else if (rank == Rank.SEVEN) {
			code = s + "7";

		} else if (rank == Rank.EIGHT) {
			code = s + "8";

		} else if (rank == Rank.NINE) {
			code = s + "9";

		} else if (rank == Rank.TEN) {
			code = s + "10";

		} else if (rank == Rank.JACK) {
			code = s + "11";

		} else if (rank == Rank.QUEEN) {
			code = s + "12";

		} else if (rank == Rank.KING) {
			code = s + "13";
		}
	}

	/**
	 * Ace scores 14, above the king's 13, so value comparisons in CpuStrategy treat it as the
	 * highest card; seven through king score their face numbers, and two to six stay at 0.
	 */
	private void computeValue() {
		if (getRank() == Rank.ACE) {
			value = 14;
		} else if (getRank() == Rank.SEVEN) {
			value = 7;
		} else if (getRank() == Rank.EIGHT) {
			value = 8;
		} else if (getRank() == Rank.NINE) {
			value = 9;
		} else if (getRank() == Rank.TEN) {
			value = 10;
		} else if (getRank() == Rank.JACK) {
			value = 11;
		} else if (getRank() == Rank.QUEEN) {
			value = 12;
		} else if (getRank() == Rank.KING) {
			value = 13;
		}
	}

	/**
	 * Appends the suit letter, then passes the result to appendRank. Example: Suit.SPADES with
	 * Rank.TEN gives "s" and then "s10". An unrecognised suit returns early, leaving code empty
	 * with no rank added.
	 */
	private void buildCode() {
		if (suit == Suit.HEARTS) {
			code = code + "h";
		} else if (suit == Suit.DIAMONDS) {
			code = code + "d";
		} else if (suit == Suit.SPADES) {
			code = code + "s";
		} else if (suit == Suit.CLUBS) {
			code = code + "c";
		} else {
			return;
		}
		appendRank(code);
	}

	private void initOffsets() {
		offsets.add(10f);
		offsets.add(-10f);
		offsets.add(0f);
	}

	public int getValue() {
		return value;
	}

	/**
	 * Moves only the back and front sprites; the alt sprite keeps its own position.
	 */
	public void setPosition(float x, float y) {
		frontSprite.setPosition(x, y);
		backSprite.setPosition(x, y);
	}

	public void setRotation(int rotation) {
		backSprite.setRotation(rotation);
		frontSprite.setRotation(rotation);
		altSprite.setRotation(rotation);
	}

	/**
	 * Pushes type-4 tweens toward 0 on both sprites over 0.05 s, in whatever grouping the chain
	 * currently has open.
	 */
	public void flip(Timeline chain) {
		chain.push(Tween.to(backSprite, 4, 0.05f).target(0f));
		chain.push(Tween.to(frontSprite, 4, 0.05f).target(0f));

	}

	/**
	 * Wraps its tweens in a nested sequence so they run in order inside the caller's timeline:
	 * back toward 0 on type 10 alongside front toward 1 on type 9, then front toward 1 on type 10.
	 * Each step lasts flipTime, so the reveal takes twice flipTime.
	 */
	public void reveal(Timeline chain, float flipTime) {
		chain.beginSequence();
		{
			chain.beginParallel();
			{
				chain.push(Tween.to(backSprite, 10, flipTime).target(0f));
				chain.push(Tween.to(frontSprite, 9, flipTime).target(1f));
			}
			chain.end();
			chain.push(Tween.to(frontSprite, 10, flipTime).target(1f));
		}
		chain.end();
	}

	/**
	 * Origins change at once, not when the tweens run, so later scaling and rotation of all three
	 * sprites pivot on their bottom-left corner.
	 */
	public void fanOut(Timeline chain, float scaleTime, float scaleValue) {
		backSprite.setOrigin(0,0);
		frontSprite.setOrigin(0,0);
		altSprite.setOrigin(0,0);
		chain.push(Tween.to(backSprite, 4, scaleTime).target(scaleValue));
		chain.push(Tween.to(frontSprite, 4, scaleTime).target(scaleValue));
	}

	/**
	 * The target is computed now from the front sprite's current position minus the given amounts,
	 * so x and y act as an offset, not a destination. Example: with the front sprite at (500,
	 * 300), slideTo(chain, 100, 50, t) aims both sprites at (400, 250).
	 */
	public void slideTo(Timeline chain, float x, float y, float time) {
		chain.push(Tween.to(backSprite, 1, time).target(frontSprite.getX() - x, frontSprite.getY() - y));
		chain.push(Tween.to(frontSprite, 1, time).target(frontSprite.getX() - x, frontSprite.getY() - y));
	}

	/**
	 * Sends both sprites to the player's base point, then pushes a type-4 tween to a random entry
	 * of offsets; back and front draw separate indices, so they can end on different values. The
	 * callback on the last tween moves this card from the deck into the player's hand, and skips
	 * the move when the deck is empty. indexOf with identity false compares with equals, which
	 * Card does not override, so it finds this exact object.
	 */
	public void dealTo(Timeline chain, final Player player) {
		final Card card = this;
		chain.push(Tween.to(backSprite, 1, 0.05f).target(player.xBase, player.yBase));
		chain.push(Tween.to(frontSprite, 1, 0.05f).target(player.xBase, player.yBase));

		chain.push(Tween.to(backSprite, 4, 0.05f).target(offsets.get(MathUtils.random(0, 2))));
		chain.push(Tween.to(frontSprite, 4, 0.05f).target(offsets.get(MathUtils.random(0, 2))).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int id, BaseTween<?> result) {
				if (game.gameController.deck.cards.size != 0) {
					player.cards.add(game.gameController.deck.cards.removeIndex(game.gameController.deck.cards.indexOf(card, false)));
				}
			}
		}));

	}

	/**
	 * Cards for the seat named "user" go to (xPos, player.yBase) and then run a reveal-style
	 * sequence with 0.1 s steps; every other seat takes the same base-point and random-offset path
	 * as the two-argument dealTo.
	 */
	public void dealTo(Timeline chain, final Player player, float xPos) {
		final Card card = this;
		if (player.getName().equals("user")) {
			float vX = xPos;
			float vY = player.yBase;
			float time = 0.05f;
			chain.push(Tween.to(backSprite, 1, time).target(vX, vY));

			chain.push(Tween.to(frontSprite, 1, time).target(vX, vY).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int id, BaseTween<?> result) {
					// The card must still be in the deck when this fires, because indexOf returns
					// -1 for a card it cannot find.
					player.cards.add(game.gameController.deck.cards.removeIndex(game.gameController.deck.cards.indexOf(card, false)));
				}
			}));
			chain.beginSequence();
			chain.beginParallel();
			chain.push(Tween.to(backSprite, 10, 0.1F).target(0f));
			chain.push(Tween.to(frontSprite, 9, 0.1F).target(1f));
			chain.end();
			chain.push(Tween.to(frontSprite, 10, 0.1F).target(1f));
			// end() closes the outer sequence; NoOpListener is set on the timeline it returns and
			// does nothing when called.
			chain.end().setCallback(new NoOpListener());
		} else {
			chain.push(Tween.to(backSprite, 1, 0.05f).target(player.xBase, player.yBase));
			chain.push(Tween.to(frontSprite, 1, 0.05f).target(player.xBase, player.yBase));

			chain.push(Tween.to(backSprite, 4, 0.05f).target(offsets.get(MathUtils.random(0, 2))));
			chain.push(Tween.to(frontSprite, 4, 0.05f).target(offsets.get(MathUtils.random(0, 2))).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int id, BaseTween<?> result) {
					if (game.gameController.deck.cards.size != 0) {
						player.cards.add(game.gameController.deck.cards.removeIndex(game.gameController.deck.cards.indexOf(card, false)));
					}
				}
			}));
		}
	}

	/**
	 * Moves both sprites to an exact point over the given time and adds no offset tween or
	 * callback, so deck and hand membership stay as they are.
	 */
	public void dealTo(Timeline chain, final Player player, float x, float y, float time) {
		chain.push(Tween.to(backSprite, 1, time).target(x, y));
		chain.push(Tween.to(frontSprite, 1, time).target(x, y));
	}

	/**
	 * The back is drawn first so the front sprite, once scaled up, covers it; the alt sprite is
	 * never drawn here.
	 */
	public void drawCard(SpriteBatch batch) {
		backSprite.draw(batch);
		frontSprite.draw(batch);
	}

	/**
	 * Same type-4 tween pair as flip, with a caller-chosen target instead of 0.
	 */
	public void rotateTo(Timeline chain, float scale) {
		chain.push(Tween.to(backSprite, 4, 0.05f).target(scale));
		chain.push(Tween.to(frontSprite, 4, 0.05f).target(scale));
	}

	/**
	 * Fixed 0.4 s move; the type-3 targets send the back sprite to (1, 1) and the front to (0, 0),
	 * the reverse of the overload that takes a duration.
	 */
	public void moveTo(Timeline chain, float x, float y) {
		chain.push(Tween.to(backSprite, 1, 0.40f).target(x, y));
		chain.push(Tween.to(frontSprite, 1, 0.40f).target(x, y));

		chain.push(Tween.to(backSprite, 3, 0.4f).target(1f, 1f));
		chain.push(Tween.to(frontSprite, 3, 0.4f).target(0f, 0f));
	}

	/**
	 * Same move with a caller-chosen duration, but the type-3 targets are swapped: back to (0, 0)
	 * and front to (1, 1).
	 */
	public void moveTo(Timeline chain, float x, float y, float duration) {
		chain.push(Tween.to(backSprite, 1, duration).target(x, y));
		chain.push(Tween.to(frontSprite, 1, duration).target(x, y));

		chain.push(Tween.to(backSprite, 3, duration).target(0f, 0f));
		chain.push(Tween.to(frontSprite, 3, duration).target(1f, 1f));
	}

	public Suit getSuit() {
		return suit;
	}

	public Rank getRank() {
		return rank;
	}

	/**
	 * Position and rotation are read from the front sprite; setPosition and setRotation keep the
	 * back sprite in step with it.
	 */
	public float getX() {
		return frontSprite.getX();
	}

	public float getRotation() {
		return frontSprite.getRotation();
	}

	public float getY() {
		return frontSprite.getY();
	}

	public Sprite getCardSprite() {
		return frontSprite;
	}

	/**
	 * Returns the alt sprite, not frontSprite; getCardSprite is the one that returns frontSprite.
	 */
	public Sprite getFrontSprite() {
		return altSprite;
	}

	public Sprite getBackSprite() {
		return backSprite;
	}

    /**
     * Empty callback for places where a TweenCallback is required but nothing should happen.
     */
    class NoOpListener implements TweenCallback {

        @Override
        public void onEvent(int id, BaseTween<?> result) {

        }
    }

}
