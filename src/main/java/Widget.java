import javax.microedition.lcdui.Image;

/**
 * Simple abstraction for on-screen controls associated with
 * a game screen.
 */
public interface Widget {

	/**
	 * Set the widget visible or invisible.
	 */
	public void setVisible(boolean visible);

    /**
     * Set font used to draw label.
     */
    public void setFont(int family, int style, int size);
    
    /**
     * Set color of text.
     */
    public void setColorIndex(int index);
    
    /**
     * Draw an image at the given position.
     */
    public void draw(Image img, int x, int y);

}
