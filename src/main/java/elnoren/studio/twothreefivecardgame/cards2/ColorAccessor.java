/*
 * Exposes a Color's alpha channel to the Universal Tween Engine. getValues reports the current
 * alpha as a single value, and setValues writes the tweened alpha back into the same Color object.
 * The type argument is never read, so every tween type drives alpha.
 */
package elnoren.studio.twothreefivecardgame.cards2;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

/**
 * Lets the tween engine change a Color in place. Type 0 is alpha.
 */
public class ColorAccessor implements TweenAccessor<Color> {

	@Override
	public int getValues (Color color, int type, float[] values) {
		values[0] = color.a;
		return 1;
	}

	@Override
	public void setValues (Color color, int type, float[] values) {
		color.a = values[0];
	}
}
