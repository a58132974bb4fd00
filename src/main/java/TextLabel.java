/*
 * Draws a single string at its position using its font, colour and anchor, unless it is hidden.
 * Text can be set whole or filled in through a "$0" placeholder, and release clears it.
 */
import javax.microedition.lcdui.Graphics;

public class TextLabel extends BaseWidget {
    protected String text;

    public TextLabel(int id, Menu menu, int x, int y, String text, int anchor) {
        super(id, menu, x, y);
        this.anchor = anchor;
        this.setText(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    // Replaces the first "$0" in the text with the given value
    public final void replacePlaceholder(String value) {
        int index;
        // For example, "Rank $0" with "5" becomes "Rank 5". Only the first "$0" is replaced, and
        // text without one stays the same size.
        if ((index = this.text.indexOf("$0")) != -1) {
            this.setText(new StringBuffer().append(this.text.substring(0, index)).append(value).append(this.text
                    .substring(index + 2)).toString());
            // The text length changed, so the widget's size is recomputed.
            this.updateSize();
        }
    }

    public void paint(Graphics graphics) {
        if (!this.visible) {
            return;
        }
        graphics.setFont(this.font);
        graphics.setColor(this.colorIndex);
        graphics.drawString(this.text, this.posX, this.posY, this.anchor);
    }

    public final void setColorIndex(int colorIndex) {
        super.setColorIndex(colorIndex);
    }

    public void release() {
        this.text = null;
        super.release();
    }
}
