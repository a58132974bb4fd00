/*
 * Paints one shape in the item's color at its position: a line, a filled rectangle or an outline,
 * chosen by the shape code given to the constructor.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 
 * Draws a line (1), a filled rectangle (2) or a rectangle outline (3).
 *
 */
public final class ShapeItem extends BaseWidget {

	protected int shape;

	public ShapeItem(int id, Menu menu, int shape,
			int posx, int posy, int width, int height) {
		super(id, menu, posx, posy);

		this.shape = shape;

		this.width = width;
		this.height = height;
	}

	public final void paint(Graphics g) {
		if (visible == false)
			return;
		
		final int cc = colorIndex;
		// colorIndex goes straight to setColor, so it holds the color value itself.
		g.setColor(cc);
		final int px = posX;
		final int py = posY;
		final int w = width;
		final int h = height;
		// Shape codes other than 1, 2 or 3 draw nothing.
		switch (shape) {
		case 1:
			g.drawLine(px, py, px + w, py + h);
			break;
		case 2:

			g.fillRect(px, py, w, h);

			break;
		case 3:

			g.drawRect(px, py, w, h);

		}
	}

	

}
