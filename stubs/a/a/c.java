// Adapter stand-in for the tween library's Timeline, under the name the code calls.
package a.a;

import aurelienribon.tweenengine.Timeline;

public class c extends a_2<c> {
	final Timeline real;

	private c (Timeline real) {
		super(real);
		this.real = real;
	}

	public static c p () {
		return new c(Timeline.createSequence());
	}

	public static c q () {
		return new c(Timeline.createParallel());
	}

	public c a (d tween) {
		real.push(tween.real);
		return this;
	}

	public c r () {
		real.beginSequence();
		return this;
	}

	public c s () {
		real.beginParallel();
		return this;
	}

	public c t () {
		real.end();
		return this;
	}

	/** Repeats count more times (-1 forever), each after delay seconds. */
	public c a (int count, float delay) {
		real.repeat(count, delay);
		return this;
	}

	/** As a(int, float), playing every second pass backwards. */
	public c b (int count, float delay) {
		real.repeatYoyo(count, delay);
		return this;
	}

	/** Starts the timeline on the manager. */
	public c a (h manager) {
		real.start(manager.real);
		return this;
	}

	public boolean j () {
		return real.isStarted() && !real.isPaused();
	}

	public void v () {
		real.resume();
	}

	public void f () {
		real.pause();
	}
}
