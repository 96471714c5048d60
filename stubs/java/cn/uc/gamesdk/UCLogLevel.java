/*
 * Stand-in for the UC game SDK's log levels (cn.uc.gamesdk).
 */
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}
