import javax.microedition.lcdui.Graphics;

/**
 * 
 * A text item that cannot get the focus and takes font and color from the game.
 *
 */
public final class StatusLabel extends TextItem {

	// the actual game net
	protected Game game;

	/**
	 * 
	 * @param game
	 *            the game to take font and color from, may be null
	 * @param text
	 *            the text to show
	 */
	public StatusLabel(Game game, int x, int y, String text, int clr) {
		// Built without a menu; the id -99 goes to the base class.
		super(-99, null, x, y, text, clr);

		this.game = game;

		// take color from game object
		if (this.game != null) {//prevent if status label is called but not set
			font = this.game.font;
			// The label takes the game's activeIndex as its color.
			normalColor = this.game.activeIndex;
			color = normalColor;
		}

		// cannot be getting focus via keys
		focusable = false;
	}

	public final void setEntry(int data) {
		keyCode = data;
	}

	public final void paint(Graphics g) {
		if (visible) {
			g.setFont(font);
			g.setColor(color);
			g.drawString(text, posX, posY, anchor);
		}
	}

	public final boolean isDone() {
		// Unlike the constructor, this needs a non-null game; the value from setEntry is passed on
		// as the entry.
		boolean result = Game.getGame().handleDone(game.screenId, game.stateIndex,
				keyCode, -1, this);
		return result;
	}

	protected final void updateSize() {
		if (font != null && text != null) {
			width = font.stringWidth(text);
			height = font.getHeight() + 0;
		}
		// Without font or text the old size is kept and only the anchor is applied.
		applyAnchor();
	}

	public final int getColor() {
		return color;
	}


}
