// Adapter stand-in for the tween library's BaseTween, under the name the code calls: it holds the real tween it hands on to.
package a.a;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

public abstract class a_2<T> {
	final BaseTween<?> tween;

	a_2 (BaseTween<?> tween) {
		this.tween = tween;
	}

	/** Delay before the start. */
	@SuppressWarnings("unchecked")
	public T a (float delay) {
		tween.delay(delay);
		return (T)this;
	}

	/** Runs the callback once, when the tween completes. */
	@SuppressWarnings("unchecked")
	public T a (final f callback) {
		tween.setCallbackTriggers(TweenCallback.COMPLETE);
		tween.setCallback(new TweenCallback() {
			private boolean fired;

			@Override
			public void onEvent (int type, BaseTween<?> source) {
				// Inside a timeline the engine can report a tween's end twice when a frame ends on
				// it; the code's callbacks take cards from the deck and must run once.
				if (fired) return;
				fired = true;
				callback.a(type, a_2.this);
			}
		});
		return (T)this;
	}
}
