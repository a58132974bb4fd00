/**
 * Handles cursor navigation across 10 selectable slots: three slots in
 * the top row and seven columns in the bottom row. Tracks the cursor's
 * position for rendering.
 */
final class CursorNavigator {
    /** Reference to the owning screen that renders the board. */
    private SolitaireScreen owner;

    /** Used to check whether a bottom-row column is empty. */
    public Tableau cells;

    /** Currently selected slot index (0-9). */
    public int selected = 0;

    /** Previously selected slot index (for detecting changes). */
    public int previous = 0;

    /** X coordinates for each selectable slot (indices 0-9). */
    public int[] xs;

    /** Y coordinates for each selectable slot (indices 0-9). */
    public int[] ys;

    /**
     * Creates a CursorNavigator and initializes the slot coordinates.
     * 
     * @param owner the SolitaireScreen that owns this navigator
     */
    public CursorNavigator(SolitaireScreen owner) {
        this.owner = owner;
        // owner must be set first, because init ends in resetSelection, which calls
        // owner.setCursor.
        init();
    }

    /**
     * Releases all references held by this navigator.
     */
    public final void dispose() {
        owner = null;
        cells = null;
        ys = null;
        xs = null;
    }

    /**
     * Initializes the coordinate arrays and resets the cursor to the default
     * position (index 0).
     */
    private void init() {
        // Slots 0-2 are the top row and slots 3-9 are bottom-row columns 0-6.
        xs = new int[10];
        ys = new int[10];

        // Slots are laid out before the reset, because resetSelection reads xs[0] and ys[0].
        layoutSlots();
        resetSelection();
    }

    /**
     * Resets the cursor to slot 0 and notifies the owner to update the
     * visual cursor position.
     */
    public final void resetSelection() {
        selected = 0;
        previous = 0;
        owner.setCursor(xs[0], ys[0]);
    }

    /**
     * Sets the pixel coordinates of all 10 selectable slots.
     * 
     * Layout:
     *   Indices 0-2: top row
     *   Indices 3-9: 7 columns in the bottom row
     */
    private void layoutSlots() {
        int[] vx = xs;
        int[] vy = ys;
        int i = 0;

        selected = 0;
        previous = i;

        vx[0] = 35;
        vy[0] = 28;

        vx[1] = 52;
        vy[1] = 28;

        vx[2] = 112;
        vy[2] = 28;

        i = 0;

        while (i < 7) {
            // Columns sit 17 px apart: column 0 is at x 35 and column 6 is at x 137.
            vx[3 + i] = 35 + 17 * i;
            vy[3 + i] = 59;
            ++i;
        }
    }

    /**
     * Adjusts a bottom-row column's Y position by an offset from the base position.
     * 
     * @param idx the column index (0-6)
     * @param delta the Y offset from the base position
     */
    public final void setSlotY(int idx, int delta) {
        // delta is measured from the base y of 59 and does not add up over calls. The cursor
        // follows only when this column is the selected slot.
        ys[3 + idx] = 59 + delta;

        if (3 + idx == selected) {
            owner.setCursor(xs[selected], ys[selected]);
        }
    }

    /**
     * Adjusts the X position of the second top-row slot.
     * 
     * @param delta the X offset from the base position
     */
    public final void setSecondSlotX(int delta) {
        // delta is measured from the base x of 52.
        xs[1] = 52 + delta;

        if (1 == selected) {
            owner.setCursor(xs[selected], ys[selected]);
        }
    }

    /**
     * Adjusts the X position of the third top-row slot.
     * 
     * @param delta the X offset from the base position
     */
    public final void setThirdSlotX(int delta) {
        // This offset is measured from 86, while resetThirdSlotX restores 112. The cursor is not
        // moved here.
        xs[2] = 86 + delta;
    }

    /**
     * Resets the third top-row slot to its default X position.
     */
    public final void resetThirdSlotX() {
        xs[2] = 112;
    }

    /**
     * Handles directional key presses, moving the cursor to the next
     * slot. While owner.selectedSource is negative, empty bottom-row columns
     * are skipped.
     * 
     * @param key 0 = next slot in the row, 1 = previous slot in the row,
     *            2 = from the top row to the bottom row,
     *            3 = from the bottom row to the top row
     * @return true if the cursor actually moved, false otherwise
     */
    public final boolean handleKey(int key) {
        boolean moved = false;
        // previous is recorded before any change, so the comparison at the end can tell whether
        // the cursor moved.
        previous = selected;

        switch (key) {
            case 0:
                // Next slot in the current row
                switch (selected) {
                    case 0:
                    case 1:
                        selected++;
                        break;

                    case 2: // last top slot wraps to the first
                        selected = 0;
                        break;

                    case 9: // last column wraps to the first
                        selected = 3;
                        {
                            int i = 3;

                            // Empty columns are skipped only while selectedSource is negative.
                            // Otherwise any column can be selected. cells must be set before this
                            // branch runs.
                            if (owner.selectedSource < 0) {
                                // skip empty columns; fall back to the first one
                                while (cells.isEmpty(i - 3)) {
                                    // The scan checks columns 0-5. If all of them are empty, the
                                    // cursor lands on slot 3 whether or not column 6 is empty.
                                    if (++i == 9) {
                                        i = 3;
                                        break;
                                    }
                                }
                            }

                            selected = i;
                        }
                        break;

                    default: // bottom-row columns - scan for non-empty
                        {
                            // selected was 3-8, so it becomes 4-9 before the scan.
                            selected++;
                            int tries = 0;
                            int start = selected;
                            int i = selected;

                            if (owner.selectedSource < 0) {
                                while (cells.isEmpty(i - 3)) {
                                    if (++i > 9) {
                                        i = 3;
                                    }
                                    // tries limits the scan, so a bottom row with every column
                                    // empty cannot loop forever.
                                    if (++tries > 9) {
                                        selected = start;
                                        break;
                                    }
                                }
                            }

                            selected = i;
                        }
                        break;
                }
                break;

            case 1: // Previous slot in the current row
                switch (selected) {
                    case 0: // first top slot wraps to the last
                        selected = 2;
                        break;

                    case 1:
                    case 2:
                        selected--;
                        break;

                    case 3: // first column wraps to the last
                        selected = 9;
                        {
                            int i = 9;

                            if (owner.selectedSource < 0) {
                                // skip empty columns; fall back to the last one
                                while (cells.isEmpty(i - 3)) {
                                    // This mirrors the forward case. If columns 1-6 are all empty,
                                    // the cursor lands on slot 9.
                                    if (--i == 3) {
                                        i = 9;
                                        break;
                                    }
                                }
                            }

                            selected = i;
                        }
                        break;

                    default: // bottom-row columns - scan for non-empty
                        {
                            selected--;
                            int tries = 0;
                            int start = selected;
                            int i = selected;

                            if (owner.selectedSource < 0) {
                                while (cells.isEmpty(i - 3)) {
                                    // The scan wraps from column 0 back to column 6.
                                    if (--i < 3) {
                                        i = 9;
                                    }
                                    if (++tries > 9) {
                                        selected = start;
                                        break;
                                    }
                                }
                            }

                            selected = i;
                        }
                        break;
                }
                break;

            case 2: // Top row to bottom row
                switch (selected) {
                    case 0: // slot 0 -> 1st column
                        selected = 3;
                        break;

                    case 1: // slot 1 -> 2nd column
                        selected = 4;
                        break;

                    case 2: // slot 2 -> 4th column
                        selected = 6;
                        break;

                    // Key 2 pressed on a bottom-row slot leaves the selection unchanged, so
                    // handleKey returns false.
                    default:
                        break;
                }
                break;

            case 3: // Bottom row to top row
                switch (selected) {
                    case 3: // columns 1-3 -> slot 0
                    case 4:
                    case 5:
                        selected = 0;
                        break;

                    case 6: // columns 4-7 -> slot 2
                    case 7:
                    case 8:
                    case 9:
                        selected = 2;
                        break;

                    // Key 3 pressed on a top-row slot leaves the selection unchanged.
                    default:
                        break;
                }
                break;
        }

        // Clamp selection to valid range
        if (selected < 0) {
            selected = 0;
        }

        if (selected > 9) {
            selected = 9;
        }

        // Move the visual cursor if the selection changed
        if (previous != selected) {
            owner.setCursor(xs[selected], ys[selected]);
            // moved is true only when the slot changed. Keys other than 0-3 never move the cursor.
            moved = true;
        }

        return moved;
    }

    /**
     * Directly sets the selected slot and notifies the owner to update
     * the visual cursor position.
     * 
     * @param slot the slot index to select (0-9)
     */
    public final void setSelected(int slot) {
        previous = selected;
        selected = slot;
        // slot is not range-checked; it must be 0-9 to index xs and ys.
        owner.setCursor(xs[slot], ys[slot]);
    }
}
