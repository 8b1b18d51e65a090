/*
 * Global mutable layout values: a 520×640 base screen, the scale factors that Renderer and
 * ScaledPaint multiply by, and the default corner radius.
 */
package game.config;

/**
 * 遊戲參數
 */
public class GameConfig {
	public static int screenWidth = 520;    //遊戲背景寬
	public static int screenHeight = 640;   //遊戲背景高
	public static float scaleX = 1.0F; 
	public static float defaultScaleX = 1.0F;
	public static float scale = 1.0F;
	public static float scaleY = 1.0F;
	public static float cornerRadius = 5.0F;//圓角的數值
	public static boolean enabled;
}
