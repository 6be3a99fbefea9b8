// Adapter stand-in for the tween library's TweenCallback, under the name the code calls.
package a.a;

public interface f {
	void a (int type, a_2<?> source);
}
