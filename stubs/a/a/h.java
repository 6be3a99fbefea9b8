// Adapter stand-in for the tween library's TweenManager, under the name the code calls.
package a.a;

import aurelienribon.tweenengine.TweenManager;

public class h {
	final TweenManager real = new TweenManager();

	/** Moves every tween on by delta seconds. */
	public void a (float delta) {
		real.update(delta);
	}

	public void a () {
		real.killAll();
	}

	public void b () {
		real.pause();
	}

	public void c () {
		real.resume();
	}
}
