import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Generic container widget that displays a list of sub-items.
 * Supports two layout modes: vertical (stacked rows) or horizontal (spread columns).
 *
 * When focusable is true, only one item is focused at a time and the
 * arrow keys along the layout direction move the focus cycle. Otherwise
 * all items are focused simultaneously and arrow keys are forwarded
 * to the selected item.
 */
public class ItemContainer
        extends BaseWidget
        implements Navigable,
        Step {
    /** Sub-items displayed in this container. */
    protected Vector items = new Vector();

    /** First visible item index (scroll offset). */
    protected int scrollOffset;

    /** Maximum number of items visible at once. */
    protected int visibleCount;

    /** Currently selected item index. */
    public int selectedIndex;

    /** Layout mode: 0 = vertical (stacked), 1 = horizontal (spread). */
    protected int layoutMode;

    /** Fixed pixel spacing between items in horizontal layout mode. */
    protected int fixedSpacing;

    /** Per-item pixel spacings for horizontal layout (null = use fixedSpacing). */
    protected int[] spacings;

    /** Whether to always paint the first item before the scrolled items. */
    public boolean showHeader = false;

    /**
     * Creates a new ItemContainer with vertical layout by default.
     *
     * @param posX passed on to the base widget
     * @param parent parent Menu
     * @param posY passed on to the base widget
     * @param style passed on to the base widget
     * @param reserved not used
     * @param visibleCount maximum number of visible items
     * @param focusable whether only one item should be focused at a time
     */
    public ItemContainer(int posX, Menu parent, int posY, int style, int reserved, int visibleCount, boolean focusable) {
        super(posX, parent, posY, style);

        this.visibleCount = visibleCount;
        selectedIndex = 0;
        // When focusable is false, every item is focused together and arrow keys go to the
        // selected item.
        this.focusable = focusable;
    }

    /** @return the number of sub-items in this container */
    public final int getItemCount() {
        return items.size();
    }

    /** @return the currently selected sub-item */
    public final BaseWidget getSelectedItem() {
        // The container must hold at least one item; Vector.elementAt throws on an index out of
        // range.
        return (BaseWidget)items.elementAt(selectedIndex);
    }

    /**
     * Sets the selected item index directly.
     * Unfocuses the current item and focuses the new one.
     */
    public final void setSelectedIndex(int i) {
        // The old item is unfocused before the index changes, so it does not stay focused.
        unfocus();
        selectedIndex = i;
        // An index past the end falls back to 0. Negative values are not checked.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        focus();
    }

    /**
     * Sets a fixed spacing between items in horizontal layout mode.
     */
    public final void setFixedSpacing(int spacing) {
        layoutMode = 1;
        fixedSpacing = spacing;
        spacings = null;
    }

    /**
     * Sets per-item spacings for horizontal layout mode.
     */
    public final void setSpacings(int[] spacings) {
        layoutMode = 1;
        this.spacings = spacings;
        // fixedSpacing is set to MIN_VALUE because spacings now supplies every gap.
        fixedSpacing = Integer.MIN_VALUE;
    }

    /**
     * Focuses the selected item. If not focusable,
     * focuses all items in the container.
     */
    public final void focus() {
        if (focusable) {
            ((BaseWidget)items.elementAt(selectedIndex)).focus();

        } else {
            for (int i = 0; i < items.size(); ++i) {
                ((BaseWidget)items.elementAt(i)).focus();
            }
        }
    }

    /**
     * Unfocuses the selected item. If not focusable,
     * unfocuses all items in the container.
     */
    public final void unfocus() {
        if (focusable) {
            ((BaseWidget)items.elementAt(selectedIndex)).unfocus();

        } else {
            for (int i = 0; i < items.size(); ++i) {
                ((BaseWidget)items.elementAt(i)).unfocus();
            }
        }
    }

    /**
     * Paints the visible sub-items.
     * In vertical mode, items are stacked top-to-bottom.
     * In horizontal mode, items are spread left-to-right.
     */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }

        // In horizontal mode posY holds the running x. It starts at posX plus the first spacing.
        int posY = layoutMode == 0 ? this.posY : posX + (spacings == null ? fixedSpacing : spacings[0]);

        int itemCount = items.size();

        int rowIndex = 0;

        // The header is item 0 and uses one of the visibleCount rows. For example, with
        // visibleCount 4 and scrollOffset 2, the rows show items 0, 3, 4 and 5.
        if (showHeader) {
            posY = paintItem(g, 0, itemCount, posY);
            rowIndex = 1;
        }

        int i = rowIndex;

        while (i < visibleCount) {
            posY = paintItem(g, scrollOffset + i, itemCount, posY);
            ++i;
        }
    }

    /**
     * Paints a single item at the given position.
     * Updates the Y (vertical mode) or X (horizontal mode) for the next item.
     */
    protected final int paintItem(Graphics g, int itemIndex, int itemCount, int posY) {
        // Indices past the end are skipped without advancing, so the last rows can stay empty.
        if (itemIndex >= 0 && itemIndex < itemCount) {
            BaseWidget w = (BaseWidget)items.elementAt(itemIndex);

            if (layoutMode == 0) {
                w.setPosX(posX);
                w.setPosY(posY);
                // Row height comes from each item's own font.
                posY += w.getFont().getHeight() + 0;
            } else {
                w.setPosX(posY);
                w.setPosY(this.posY);

                // The gap after item i is spacings[i + 1], and after the last item it is 0. For
                // example, with posX 10 and spacings {5, 20}, the items sit at x 15 and x 35.
                posY += spacings == null ? fixedSpacing : ((itemIndex + 1) < items.size() ? spacings[itemIndex + 1] : 0);
            }

            w.paint(g);
        }

        return posY;
    }

    /** Sets the color for all sub-items. */
    public final void setColorIndex(int newIndex) {
        for (int i = 0; i < items.size(); ++i) {
            ((BaseWidget)items.elementAt(i)).setColorIndex(newIndex);
        }
    }

    /** Adds a sub-item to this container. */
    public final void addItem(BaseWidget item) {
        items.addElement(item);
    }

    /**
     * Moves left. If focusable and horizontal layout, delegates to movePrevious().
     * Otherwise forwards to the selected sub-item.
     */
    public void moveLeft() {
        // In horizontal mode the items run left to right, so left goes to the previous item.
        if (focusable && layoutMode == 1) {
            movePrevious();

        } else if (items.elementAt(selectedIndex) instanceof Navigable) {
            ((Navigable)items.elementAt(selectedIndex)).moveLeft();
        }
    }

    /**
     * Moves right. If focusable and horizontal layout, delegates to moveNext().
     * Otherwise forwards to the selected sub-item.
     */
    public void moveRight() {
        if (focusable && layoutMode == 1) {
            moveNext();

        } else if (items.elementAt(selectedIndex) instanceof Navigable) {
            ((Navigable)items.elementAt(selectedIndex)).moveRight();
        }
    }

    /**
     * Moves down. If focusable and vertical layout, delegates to moveNext().
     * Otherwise forwards to the selected sub-item.
     */
    public void moveDown() {
        if (focusable && layoutMode == 0) {
            moveNext();

        } else if (items.elementAt(selectedIndex) instanceof Navigable) {
            ((Navigable)items.elementAt(selectedIndex)).moveDown();
        }
    }

    /**
     * Moves up. If focusable and vertical layout, delegates to movePrevious().
     * Otherwise forwards to the selected sub-item.
     */
    public void moveUp() {
        if (focusable && layoutMode == 0) {
            movePrevious();

        } else if (items.elementAt(selectedIndex) instanceof Navigable) {
            ((Navigable)items.elementAt(selectedIndex)).moveUp();
        }
    }

    /**
     * Advances the focus to the next item with wrap-around.
     */
    protected void moveNext() {
        unfocus();

        // Focus wraps from the last item to the first.
        if (selectedIndex + 1 < items.size()) {
            ++selectedIndex;
        } else {
            selectedIndex = 0;
        }

        focus();
        // Scrolling is adjusted after the index changes, so the newly focused item stays in view.
        adjustScroll();
    }

    /**
     * Moves the focus to the previous item with wrap-around.
     */
    protected void movePrevious() {
        unfocus();

        if (selectedIndex > 0) {
            --selectedIndex;
        } else {
            // Focus wraps from the first item to the last.
            selectedIndex = items.size() - 1;
        }

        focus();
        adjustScroll();
    }

    /**
     * Adjusts the scroll offset to keep the selected item visible.
     */
    protected final void adjustScroll() {
        if (selectedIndex >= scrollOffset + visibleCount) {
            // For example, with visibleCount 3 and selectedIndex 5, scrollOffset becomes 3 and
            // items 3-5 are shown.
            scrollOffset = selectedIndex - visibleCount + 1;

        } else if (selectedIndex <= scrollOffset) {
            // With the header in the first row, the row after it shows item scrollOffset + 1.
            scrollOffset = showHeader && selectedIndex > 0 ? selectedIndex - 1 : selectedIndex;
        }
    }

    /**
     * Delegates to the selected sub-item's Step.getKind()
     * if focusable, otherwise returns -2.
     */
    public final int getKind() {
        // The selected item must implement Step, or this cast fails.
        if (focusable) {
            return ((Step)items.elementAt(selectedIndex)).getKind();
        }

        // A non-focusable container always reports -2, whatever its items are.
        return -2;
    }

    /**
     * Delegates to the selected sub-item's Step.getValue().
     */
    public final int getValue() {
        return ((Step)items.elementAt(selectedIndex)).getValue();
    }

    /**
     * Hands this container and its selected index over to the game.
     */
    public boolean isDone() {
        return Game.getGame().addSoftkey(theme.getLeft(),
                theme.id, keyCode, selectedIndex, this);
    }
}
