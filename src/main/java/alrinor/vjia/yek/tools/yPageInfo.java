/*
 * Holds shared integer constants: page numbers one to fifteen, lifecycle-stage codes one to seven,
 * and one static page type that can be changed at runtime.
 */
package alrinor.vjia.yek.tools;

/**
 * 页面名称常量表
 */
public class yPageInfo {
	public final static int ONE = 1;
	public final static int TWO = 2;
	public final static int THREE = 3;
	public final static int FOUR = 4;
	public final static int FIVE = 5;
	public final static int SIX = 6;
	public final static int SEVEN = 7;
	public final static int EIGHT = 8;
	public final static int NINE = 9;
	public final static int TEN = 10;
	public final static int ELEVEN = 11;
	public final static int TWELVE = 12;
	public final static int THIRTEEN = 13;
	public final static int FOURTEEN = 14;
	public final static int FIFTEEN = 15;
	/**
	 * Not final, so any code may reassign it and every reader sees the change; it starts at 10.
	 */
	public static int pageType = 10;

	/**
	 * Lifecycle codes share values 1 to 7 with ONE to SEVEN, so a raw int cannot tell the two sets
	 * apart.
	 */
	public final static int onCreate = 1;
	public final static int onStart = 2;
	public final static int onRestart = 3;
	public final static int onResume = 4;
	public final static int onPause = 5;
	public final static int onStop = 6;
	public final static int onDestroy = 7;
}
