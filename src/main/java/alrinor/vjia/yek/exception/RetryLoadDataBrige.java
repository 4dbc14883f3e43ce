/*
 * Static fields shared across the app hold a reason text, a page name and a reload flag; clear
 * resets all three.
 */
package alrinor.vjia.yek.exception;

public class RetryLoadDataBrige {

	public static String reasonText;
	public static String pageName;
	public static boolean isReLoadData;
	
	public static void clear()
	{
		isReLoadData = false;
		pageName = null;
		reasonText = null;
	}
	
}
