/*
 * Shows wrapped text that scrolls continuously through a clipped box and wraps around when it
 * reaches the end. handleScroll moves a fractional pixel offset and shifts topLine one line at a
 * time. paint draws visibleLines rows starting at topLine. moveDown and moveUp change the speed in
 * fixed steps, within plus or minus maxSpeed.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollText extends WrappedTextItem implements Navigable {

    private float speed;
    private float speedStep;

    private float maxSpeed;
    private float offset = 0.0F;

    public ScrollText(int id, Menu menu, int x, int y, String text, int style, int width, int wrapWidth, int height) {
        super(id, menu, x, y, text, style, width, wrapWidth);
        this.topLine = -this.visibleLines + 1;
        this.speedStep = 0.02F;
        this.speed = this.speedStep;
        // A limit of 0.1 allows five steps of 0.02 in either direction.
        this.maxSpeed = this.speed * 5.0F;
        this.width = width;
        this.height = height;
        this.wrapText();
    }

    /**
     * With speed 0.02 and 50 elapsed, the offset drops by one pixel. A negative speed scrolls the
     * other way. The method always returns 50.
     */
    public final int handleScroll(int elapsed) {
        this.offset -= this.speed * elapsed;
        int lineHeight = this.font.getHeight();
        // Once a whole line has scrolled past, move to the next line and wrap around the text
        if (this.offset <= -lineHeight) {
            this.offset += lineHeight;
            this.topLine++;
            if (this.topLine > this.lineCount) {
                // After the last line has passed, the text starts again from below the box.
                this.topLine = -this.visibleLines;
            }
        } else if (this.offset >= lineHeight) {
            this.offset -= lineHeight;
            this.topLine--;
            if (this.topLine < -this.visibleLines) {
                // Mirrors the forward wrap: from -visibleLines - 1 this gives lineCount, with the text
                // fully above the box.
                this.topLine = this.lineCount + this.topLine + this.visibleLines + 1;
            }
        }
        return 50;
    }

    public final void paint(Graphics graphics) {
        if (!this.visible) {
            return;
        }
        graphics.setFont(this.font);
        graphics.setColor(this.colorIndex);
        int lineHeight = this.font.getHeight();
        // The offset stays within one line height, so it shifts every row by less than one line.
        int lineY = this.posY + (int) this.offset;
        this.saveClip(graphics);
        graphics.setClip(this.posX + this.offsetX, this.posY + this.offsetY, this.width, this.height);
        String text = this.text;
        int[] starts = this.lineStarts;
        int[] ends = this.lineEnds;
        for (int row = 0; row < this.visibleLines; row++) {
            int line;
            // Rows that map to no line are left blank, but lineY still advances so that later rows
            // keep their place.
            if ((line = this.topLine + row) >= 0 && line < this.lineCount) {
                int start = starts[line];
                graphics.drawSubstring(text, start, ends[line] - start, this.posX, lineY, this.anchor);
            }
            lineY += lineHeight;
        }
        this.restoreClip(graphics);
    }

    public final void moveDown() {
        // Speed changes by steps of speedStep, so an even number of opposite presses brings it
        // back to zero and stops the scroll.
        if (this.speed < this.maxSpeed) {
            this.speed += this.speedStep;
        }
    }

    public final void moveUp() {
        if (this.speed > -this.maxSpeed) {
            this.speed -= this.speedStep;
        }
    }
}
