/*
 * Stand-in for the UC game SDK's exception for a missing listener (cn.uc.gamesdk).
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
