import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * The ProgressBar draws a growing part of its image, optionally inside an outline.
 *
 */
public final class ProgressBar extends ImageView {

	// define the max end of the bar
	protected int maxWidth;

	protected int filledWidth;

	protected int progress;

	protected int border;

	public ProgressBar(int id, Menu menu, int x, int y, Image img,
			int slotTopY, int width, int border) {
		super(id, menu, x, y, img, slotTopY);

		// add some GUI values
		this.maxWidth = width;
		this.border = border;
	}

	public final int handleScroll(int index) {
		// progress runs from 0 to 3000 and is clamped there.
		if (progress < 3000) {
			progress += index;
			if (progress > 3000)
				progress = 3000;

			// Example: maxWidth 100 and progress 1500 give filledWidth 50.
			filledWidth = (int) (maxWidth * (progress / 3000.0f));
			return 50; // continue
		}

		// Only a call that finds progress already at 3000 reports the end; the call that reaches
		// 3000 still returns 50.
		return Integer.MAX_VALUE; // terminated
	}

	public final void paint(Graphics g) {
		// The outline encloses the image plus border on each side. The drawn width is filledWidth
		// * width / 100, so filledWidth acts as a percentage: width 80 and filledWidth 50 show 40
		// px. Anchor 20 is TOP | LEFT.
		if (visible == false)
			return;

		// draw outline if it has
		if (border > 0)
			g
					.drawRect(posX, posY, width + 2 * border, height + 2 * border);
		// draw region of image
		// source x and y = 0 cause no offset on source image
		g.drawRegion(image, 0, 0, (filledWidth * width) / 100, height,
				0, posX + border, posY + border, (20));
	}

}
