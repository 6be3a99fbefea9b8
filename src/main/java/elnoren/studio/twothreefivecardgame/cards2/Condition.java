/*
 * A single callback that the host implements; check() answers its query each time it is called.
 */
package elnoren.studio.twothreefivecardgame.cards2;

/**
 * A yes-or-no question the game asks its host, such as whether the launcher is active.
 */
public interface Condition {
	boolean check ();
}
