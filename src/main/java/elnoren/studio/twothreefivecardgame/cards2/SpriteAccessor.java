/*
 * Maps integer tween types to Sprite properties. The tween engine reads start values through
 * getValues and writes interpolated values through setValues. getValues returns how many floats a
 * type uses, one or two, and the engine tweens that many target values. Both switches must list
 * the same types.
 */
package elnoren.studio.twothreefivecardgame.cards2;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Lets the tween engine move a Sprite. Types: 1 position, 3 scale, 4 rotation, 5 alpha, 8 x,
 * 9 scaleY, 10 scaleX.
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {

	@Override
	public int getValues (Sprite sprite, int type, float[] values) {
		switch (type) {
		case 1:
			values[0] = sprite.getX();
			values[1] = sprite.getY();
			return 2;
		case 3:
			values[0] = sprite.getScaleX();
			values[1] = sprite.getScaleY();
			return 2;
		case 4:
			values[0] = sprite.getRotation();
			return 1;
		case 5:
			values[0] = sprite.getColor().a;
			return 1;
		case 8:
			values[0] = sprite.getX();
			return 1;
		case 9:
			values[0] = sprite.getScaleY();
			return 1;
		case 10:
			values[0] = sprite.getScaleX();
			return 1;
		default:
			// An unknown type fails here, when a tween reads its start values; setValues simply
			// ignores unknown types.
			throw new IllegalArgumentException("Unknown sprite tween type " + type);
		}
	}

	@Override
	public void setValues (Sprite sprite, int type, float[] values) {
		switch (type) {
		case 1:
			sprite.setPosition(values[0], values[1]);
			break;
		case 3:
			sprite.setScale(values[0], values[1]);
			break;
		case 4:
			sprite.setRotation(values[0]);
			break;
		case 5:
			sprite.setAlpha(values[0]);
			break;
		case 8:
			sprite.setX(values[0]);
			break;
		case 9:
			// The single-axis scale types keep the other axis by reading it back, so tweens of
			// types 9 and 10 can run on the same sprite together.
			sprite.setScale(sprite.getScaleX(), values[0]);
			break;
		case 10:
			sprite.setScale(values[0], sprite.getScaleY());
			break;
		}
	}
}
