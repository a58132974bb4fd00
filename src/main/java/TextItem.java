import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Selectable control displaying text and optional images.
 */
public class TextItem extends BaseWidget implements Step {

    /**
     * Images used when item is deselected and selected
     */
    protected Image normalImage, selectedImage;

    /**
     * Internal text stored for queries
     */
    public String text;

    /**
     * Index of normal color
     */
    protected int normalColor;

    /**
     * The color highlight 
     */
    protected int highlightColor;

    /**
     * Current color index
     */
    protected int color;

    /**
     * Determine if item is selected in container
     */
    protected boolean selected;


    /**
     * Create a text label object for the screen at 
     * a given anchor point
     */
    public TextItem(int keyCode, Menu theme, int x, 
                    int y, String text, int anchor) {
        super(keyCode, theme, x, y);
        this.anchor = anchor;
        focusable = true;

        if(theme != null) {
            this.color = normalColor = theme.color;
            // The highlight color is read from the theme's width field.
            this.highlightColor = theme.highlightColor;
        }

        selected = false;
        setText(text);

        // 0xFFFFFFFE is -2, so getKind returns 0 until mode is changed.
        mode = 0xFFFFFFFE;
    }

    /**
     * Release images and text
     */
    public final void release() {
        normalImage = selectedImage = null;
        text = null;
        super.release();
    }


    /**
     * Set image used when item is selected
     */
    public final void setSelectedImage(Image image) {
        selectedImage = image;
        updateSize();
    }


    /**
     * Set image used when item is deselected
     */
    public final void setNormalImage(Image image) {
        normalImage = image;
        updateSize();
    }


    /**
     * Get the font used by this text label
     */
    public final Font getFont() {
        return font;
    }


    /**
     * Set the text for this item
     */
    public final void setText(String text) {
        this.text = text;
        // StatusLabel text is capitalized, so "hELLO" is stored as "Hello".
        if (this instanceof StatusLabel) this.text = TextUtil.capitalize(text);
        updateSize();
    }


    /**
     * Update membership variables indicating size
     */
    protected void updateSize() {
        // The selected image sets the starting size, and the normal image can only enlarge it. The
        // text sets the size only when there are no images.
        if(selectedImage != null) {
            width = selectedImage.getWidth();
            height = selectedImage.getHeight();
        }

        if(normalImage != null) {
            if(normalImage.getWidth() > width) {
                width = normalImage.getWidth();
            }
            if(normalImage.getHeight() > height) {
                height = normalImage.getHeight();
            }
        }

        // Without images, size by the text
        if(selectedImage == null && 
           normalImage == null &&
           font != null &&
           text != null) {
            width = font.stringWidth(text);
            height = font.getHeight() + 0;
        }

        // This must follow the size update, because the anchor offsets are derived from width and
        // height.
        applyAnchor();
    }


    /**
     * Called when the item is selected in a container
     */
    public final void focus() {
        selected = true;
        // Only the drawing color changes. setColorIndex resets both colors, which drops the
        // highlight until the next focus.
        color = highlightColor;
    }


    /**
     * Called when the item is deselected in a container
     */
    public final void unfocus() {
        selected = false;
        color = normalColor;
    }


    /**
     * Set the base color index for this text label
     */
    public final void setColorIndex(int index) {
        normalColor = index;
        color = index;
    }

    protected int mode;

    public final int getKind() {
        if(mode == -2) {
            return 0;
        }
        else {
            return 1;    
        } 
    }

    public final int getValue() {
        return mode;
    }


    /**
     * Handle selection of this item by passing it to the game.
     */
    public boolean isDone() {
        // The selection is handed to the game as a softkey carrying this item's keyCode and the
        // item itself.
        return Game.getGame().
            addSoftkey(theme.getLeft(), theme.id, keyCode, -1, this);
    }


    /**
     * Draw this text label
     */
    public void paint(Graphics g) {
        if(!visible) {
            return;
        }

        // Draw individual images
        if(selected) {
            // Only the image for the current state is drawn. Text is drawn afterwards, so it
            // appears on top.
            if(selectedImage != null) {
                g.drawImage(selectedImage, posX, posY, anchor);
            }
        }
        else {
            if(normalImage != null) {
                g.drawImage(normalImage, posX, posY, anchor);
            }
        }

        // Draw text
        if(text != null) {
            g.setFont(font);
            g.setColor(color);
            g.drawString(text, posX, posY, anchor);
        }

    }
}
