// Adapter stand-in for the tween library's Tween, under the name the code calls.
package a.a;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;

public class d extends a_2<d> {
	final Tween real;

	private d (Tween real) {
		super(real);
		this.real = real;
	}

	/** Tween.to: tweens the target's attributes of the given type to the values set next. */
	public static d a (Object target, int type, float duration) {
		return new d(Tween.to(target, type, duration));
	}

	public static void a (Class<?> targetClass, TweenAccessor<?> accessor) {
		Tween.registerAccessor(targetClass, accessor);
	}

	public d d (float value) {
		real.target(value);
		return this;
	}

	public d a (float value1, float value2) {
		real.target(value1, value2);
		return this;
	}
}
