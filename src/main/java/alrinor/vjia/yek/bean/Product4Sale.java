/*
 * Product subclass that records a chosen color style and size as indexes, and reset() brings the
 * two back into line.
 */
package alrinor.vjia.yek.bean;

public class Product4Sale extends Product { 

	private static final long serialVersionUID = 1L;
	
	/**
	 * Index into productstyles; -1 means no color is chosen.
	 */
	public int colorIndex = -1;

	public boolean isColorResetd = false;
	
	public int sizeIndex = -1;
	
	/**
	 * colorIndex must be -1 or a valid productstyles index, because get is called on it. Example:
	 * two styles, colorIndex 1, sizeIndex 3, isColorResetd true gives sizeIndex -1 and the flag
	 * cleared; if style 1 has exactly one size, sizeIndex then becomes 0.
	 */
	public void reset() { 		
		if (productstyles.size() == 1) { 
			colorIndex = 0;
		}  
		// The size is cleared before the single-size check, so a one-size color still ends with
		// sizeIndex 0.
		if (isColorResetd) {
			if (colorIndex > -1) {
				sizeIndex = -1;
				isColorResetd = false;
			}
		}
		if (colorIndex > -1) {
			if (productstyles.get(colorIndex).productsizes.size() == 1) {
				sizeIndex = 0;
			}
		}
		if (colorIndex == -1) { 
			sizeIndex = -1;
		}
	}
	
	
}
