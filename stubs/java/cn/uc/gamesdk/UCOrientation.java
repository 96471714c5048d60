/*
 * Stand-in for the UC game SDK's screen orientations (cn.uc.gamesdk).
 */
package cn.uc.gamesdk;

public enum UCOrientation {
	LANDSCAPE
}
