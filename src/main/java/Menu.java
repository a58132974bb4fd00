import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * A list of widgets with one focused item and an optional background image.
 *
 */
public final class Menu implements Widget, Step {	
	
	protected Vector items = new Vector();

	// Index of focusable widget (menu item)
	protected int focusIndex;

	protected Image background;

	protected int offsetX, offsetY;

	protected boolean needsBackground = true;

	public Game game;

	// get current id 
	public int id;

	protected StepCallback callback;
	
	// visible flag
	protected boolean visible = true;

	public Font font;

	public int color;

	public int highlightColor, height;
	
	public int getLeft() {
		return game.screenId;
	}

	public int getValue() {
		return height;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final int getKind() {
		return 1;
	}

	public void invalidate() {
		needsBackground = true;
	}

	public void setFont(int fontFace, int style, int size) {
		font = Font.getFont(fontFace, style, size);
	}

	public void setColorIndex(int colorVal) {
		color = colorVal;
	}

	public void draw(Image background, int offsetX, int offsetY) {
		// Redraws the background only when the image or offset actually changes.
		if (this.background != background || this.offsetX != offsetX
				|| this.offsetY != offsetY) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.background = background;
			invalidate();
		}
	}

	
	public Menu(Game game, int id) {

		// save ref off own game engine obj
		this.game = game;
		font = this.game.font;
		color = this.game.activeIndex;
		focusIndex = -1;

		callback = null;
		this.id = id;
	}

	
	public int getItemCount() {
		return items.size();
	}

	public BaseWidget getItem(int index) {
		if (index < items.size()) {
			return (BaseWidget) items.elementAt(index);
		}
		return null;
	}

	public void addItem(BaseWidget item) {
		items.addElement(item);
	}

	public final int setFocus(int index) {
		// The search from index may land on another item, or on -1 when no item is focusable; the
		// old focus is cleared either way. Needs at least one item.
		if (index == focusIndex)
			return focusIndex;

		// clear current focus
		if (focusIndex >= 0)
			((BaseWidget)items.elementAt(focusIndex)).unfocus();
		// find next potential new focus
		index = findNextSelectable(index);
		focusIndex = index;
		if (focusIndex != -1)
			((BaseWidget)items.elementAt(focusIndex)).focus();
		return index;
	}

	/**
	 * logic = move focus down
	 * 
	 * @return the new focus index
	 */
	public final int focusNext() {
		return setFocus(focusIndex + 1);
	}

	/**
	 * logic = move focus up
	 * 
	 * @return the new focus index
	 */
	public final int focusPrevious() {
		return setFocus(findPrevSelectable(focusIndex - 1));
	}

	// finds the first focusable item from index on, wrapping around
	protected final int findNextSelectable(int index) {
		// find next potential focus
		boolean found = false;
		int potent = index;
		int size = items.size();
		// Index past the end wraps to 0; e.g. 4 items and index 4 start at item 0.
		if (potent >= size)
			potent = 0;

		int first = potent;
		// init result
		int result = -1;
		// Visits each item at most once; -1 after a full round with nothing focusable.
		do {
			int i = potent;
			
			BaseWidget w = ((BaseWidget)items.elementAt(i));
			
			if (w.focusable) {
				found = true; // mark as valid match
				result = i;
			}
			
			if (++potent >= size)
				potent = 0;
		}
		while (!found && potent != first);

		return result;
	}

	// finds the first focusable item from index backwards, wrapping around
	protected final int findPrevSelectable(int index) {
		// find previous potential focus
		boolean found = false;
		int potent = index;
		int size = items.size();
		// A negative or too large index starts from the last item.
		if (potent < 0 || potent >= size)
			potent = size - 1;

		int first = potent;
		// init result
		int result = -1;
		do {
			int i = potent;
			
			BaseWidget w = ((BaseWidget)items.elementAt(i));
			
			if (w.focusable) {
				found = true; // mark as valid match
				result = i;
			}
		
			if (--potent < 0)
				potent = size - 1;
		}
		while (!found && potent != first);

		return result;
	}


	// ------- Step methods

	/**
	 * Advances the callback and all items by delta. Smallest result wins.
	 * 
	 * @return the smallest value reported by the callback and the items.
	 */
	public final int measureMin(int delta, KeyStateTracker anim) {


		// check offset
		int offset = Integer.MAX_VALUE;
		// Starts at Integer.MAX_VALUE, which is returned when there is neither a callback nor an
		// item.
		if (callback != null) {
			offset = callback.step(delta);
		}

		int n = getItemCount();
		int i = n - 1;
		while (i >= 0) {

			// get next index/menu item
			BaseWidget item = getItem(i);

			// Every item is attached to anim on each call when anim is given.
			if (anim != null) {
				// associate
				item.attach(anim);
			}

			int next;
			if ((next = item.handleScroll(delta)) < offset)
				offset = next;

			i--;
		}

		return offset;
	}

	public final void paint(Graphics g) {
		if (visible == false)
			return;
		
		// 0,0 for menu
		if (needsBackground) {
			// The background is painted once after invalidate; later calls paint only the items.
			if (background != null)
				g.drawImage(background, 0 + offsetX, 0 + offsetY,
					(20));
			needsBackground = false;
		}

		int one = getItemCount();
		
		// Items paint in list order, so later items cover earlier ones.
		for (int y = 0; y < one; y++) {
			getItem(y).paint(g);
		}
	}

	public final void dispose() {
		Enumeration widgets = items.elements();
		while (widgets.hasMoreElements())
			((BaseWidget)widgets.nextElement()).release();
		
		// After dispose the menu cannot be used again, as items is null.
		items.removeAllElements();
		items = null;

		background = null;
		callback = null;
		game = null;
		font = null;
	}

	public final boolean isDone() {
		boolean status = false;
		// Reports the screen id, menu id and focused index, -1 when nothing has focus.
		status = Game.getGame().handleDone(getLeft(), id, focusIndex,
				-1, null);
		return status;
	}

}
