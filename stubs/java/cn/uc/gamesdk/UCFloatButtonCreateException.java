/*
 * Stand-in for the UC game SDK's float button exception (cn.uc.gamesdk).
 */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
