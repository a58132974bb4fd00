import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Widget for entering a name letter by letter from
 * rows of characters in a selectable charset.
 */
public final class NameEntryScreen extends ItemContainer implements Step {

    /**
     * Displays the name being entered.
     */
    protected TextLabel nameLabel;

    /**
     * Indicates the charset in effect
     */
    protected TextLabel charsetLabel;

    /**
     * Number of columns used to layout letters
     */
    protected int columns;

    private String spaceText;
    private String backspaceText;

    /**
     * The name being entered
     */
    protected StringBuffer name = new StringBuffer();


    protected int charsetIndex;

    protected int charsetCount;

    /**
     * Parallel to rangeEnds and charsetNames, all three indexed by charsetIndex. Only the first
     * charsetCount entries can be reached by nextCharset and previousCharset.
     */
    private final static char rangeStarts[] = { 'A', 'a', '0', '!','\u3041','\u30a2' };

    /**
     * Last character of each range. The two positions
     * after it are used for backspace and space.
     */
    private final static char rangeEnds[] =   { 'Z', 'z', '9', '/','\u3090','\u30ff' };
    private final static String charsetNames[] = { 
        Localizer.lookup("CS0"), Localizer.lookup("CS1"), 
        Localizer.lookup("CS2"), Localizer.lookup("CS3"),
        Localizer.lookup("CS4"), Localizer.lookup("CS5")
    };

    /**
     * Create a name entry screen with a label for the name,
     * a label for the charset and rows of letters.
     */
    public NameEntryScreen(int keyCode, Menu theme, int x, 
                        int y, int anchor, int letterWidth, 
                        int columns,
                        int nameX, int nameY,
                        int charsetX, int charsetY)
    {
        super(keyCode, theme, x, y, anchor, letterWidth, true);
        this.columns = columns;

        this.spaceText = Localizer.lookup("ENSpace");
        this.backspaceText = Localizer.lookup("ENBackSpace");

        charsetIndex = 0;
        // Charsets wrap at this count, not at the array length, so only the first three ranges can
        // be cycled to.
        charsetCount = 3;
        
        // Create name label
        nameLabel = new TextLabel(0, theme, nameX, nameY,
                                  name.toString(), anchor);
        nameLabel.setFontSize(0);
        nameLabel.setColorIndex(0x00ff0000);

        // Create charset label
        charsetLabel = new TextLabel(0, theme, charsetX, charsetY,
                                     charsetNames[charsetIndex], anchor);
        charsetLabel.setColorIndex(0x00ffff00);

        buildLines();
        // This runs after buildLines because it reads the selected item of the selected row, and
        // that row must already exist.
        setHighlight(true);
    }


    /**
     * Append text to the name.  Doesn't validate.
     * Appends to the entire name, ignoring letter max.
     *
     * @param text The text to append 
     */
    public final void appendText(String text) {
        name.append(text);
        refreshName();
    }


    /**
     * Get the name entered.
     *
     * @return the name entered
     */
    public final String getName() {
        return name.toString();
    }


    /**
     * Rotate through charsets starting at the beginning
     * if necessary.
     */
    protected final void nextCharset() {
        charsetIndex++;

        if(charsetIndex == charsetCount) {
            charsetIndex = 0;
        }

        charsetLabel.setText(charsetNames[charsetIndex]);

        buildLines();
    }

    /**
     * Rotate backwards through charsets starting at the
     * end if necessary.
     */
    protected final void previousCharset() {
        charsetIndex--;

        if(charsetIndex < 0) {
            charsetIndex = charsetCount - 1;
        }

        charsetLabel.setText(charsetNames[charsetIndex]);

        buildLines();
    }


    /**
     * Build rows of letters for the current charset,
     * followed by backspace and space
     */
    protected final void buildLines() {
        // Spread the columns over 176 pixels
        int spacing = 176 / (columns+1);
        int y = anchorY;

        items.removeAllElements();
        // The old rows are gone, so the selection returns to the first row.
        selectedIndex = 0;

        int count = 0;
        // Holds one row per group of columns items. A charset of 26 letters plus backspace and
        // space gives 28 items; with 7 columns that makes 4 rows. More than 15 rows would overflow
        // this array.
        ItemContainer rows[] = new ItemContainer[15];

        // i advances only in the inner loop. Each pass of the outer loop builds one row, and j
        // counts rows.
        for(char i = rangeStarts[charsetIndex], j = 0; 
            i <= rangeEnds[charsetIndex] + 2; 
            j++) 
        {
            // Rows are keyed j+1 and placed at x = spacing with fixed gaps. For example, 7 columns
            // gives 176 / 8 = 22 pixels.
            rows[j] = 
                new ItemContainer(j+1, theme, spacing, y, 
                                  Graphics.TOP|Graphics.HCENTER, 
                                  columns, true);
            
            rows[j].setFixedSpacing(spacing);

            for(int k = 0; 
                k < columns && i <= rangeEnds[charsetIndex] + 2; 
                k++, i++) 
            {
                if(i <= rangeEnds[charsetIndex]) {
                    // A letter item's keyCode is the character itself, which isDone appends to the
                    // name.
                    rows[j].addItem(new TextItem((char) i, theme, anchorX, 
                                                 anchorY,
                                                 new Character((char) i).
                                                 toString(),
                                                 Graphics.TOP|Graphics.HCENTER));
                }
                else if(i == rangeEnds[charsetIndex] + 1) {
                    // -10 marks backspace
                    rows[j].addItem(new TextItem(-10, theme, anchorX, 
                                                 anchorY,
                                                 backspaceText,
                                                 Graphics.TOP|Graphics.HCENTER));
                }
                else if(i == rangeEnds[charsetIndex] + 2) {
                    // The keyCode is the space character, so isDone appends ' '.
                    rows[j].addItem(new TextItem(' ', theme, anchorX, 
                                                 anchorY,
                                                 spaceText,
                                                 Graphics.TOP|Graphics.HCENTER));
                }
            }
            
            // Next block
            addItem(rows[j]);

            // Each row sits one font height below the previous one.
            y += getFont().getHeight() + 0;
        } 
    }


    /**
     * Paint the name screen
     */
    public final void paint(Graphics g) {
        // Paint the name
        nameLabel.paint(g);

        // Paint the charset
        charsetLabel.paint(g);

        // Paint other controls last
        super.paint(g);
    }

    
    /**
     * Move to the next row, switching to the next
     * charset after the last row
     */
    public final void moveDown() {
        // The highlight comes off before the selection moves; otherwise the old item would stay
        // bold.
        setHighlight(false);
        // Column within the current row, restored on the row moved to, so the cursor keeps its
        // column.
        int value = ((ItemContainer) items.elementAt(selectedIndex)).
            selectedIndex;
        
        // Moving down past the last row switches to the next charset and returns to its first row.
        if(selectedIndex == getItemCount() - 1) {
            nextCharset();

            setSelectedIndex(0);
            scrollOffset = 0;
        }
        else {
            super.moveDown();
        }

        ((ItemContainer) items.elementAt(selectedIndex)).
            setSelectedIndex(value);

        setHighlight(true);
    }

    /**
     * Move to the previous row, switching to the previous
     * charset before the first row
     */
    public final void moveUp() {
        setHighlight(false);
        int value = ((ItemContainer) items.elementAt(selectedIndex)).
            selectedIndex;
        
        if(selectedIndex == 0) {
            previousCharset();

            // Moving up past the first row switches to the previous charset and lands on row
            // visibleCount - 1.
            setSelectedIndex(visibleCount - 1);
            scrollOffset = 0;
        }
        else {
            super.moveUp();
        }

        ((ItemContainer) items.elementAt(selectedIndex)).
            setSelectedIndex(value);

        setHighlight(true);
    }


    /**
     * Applies the selected item to the name: backspace removes the last character, anything else
     * adds its keyCode as a character.
     */
    public final boolean isDone() {

        ItemContainer parent = (ItemContainer) items.
            elementAt(selectedIndex);
        TextItem curItem = (TextItem) parent.getSelectedItem();

        int letter = curItem.keyCode;

        // "AAA" is treated as the untouched default. It is cleared first, so choosing 'B' gives
        // "B", not "AAAB".
        if(name.toString().compareTo("AAA") == 0) { // Clear name if unedited
            name.setLength(0);                                         
        } 

        // -10 marks backspace
        if(letter == -10) {
            if(name.length() > 0) {
                name.deleteCharAt(name.length() - 1);
            }
        }
        else {
            // The name is capped at 6 characters. Once full, the last character is replaced:
            // "ABCDEF" plus 'G' gives "ABCDEG".
            if(name.length() >= 6) {
                name.setCharAt(name.length() - 1, (char) letter);
            }
            else {
                name.append((char) letter);
            }
        }
	
        refreshName();

        return super.isDone();
    }


    /**
     * Alter the name being displayed because
     * a selected was made or removed from the name
     */
    protected final void refreshName() {
        nameLabel.setText(name.toString());
    }

    
    public final void moveLeft() {
        setHighlight(false);
        super.moveLeft();
        setHighlight(true);
    }

    public final void moveRight() {
        // Turn off highlight in current item
        setHighlight(false);
        super.moveRight();
        setHighlight(true);
    }

    
    private void setHighlight(boolean flag)
    {
        ItemContainer row = 
            (ItemContainer) items.elementAt(selectedIndex);
        TextItem item = (TextItem) row.getSelectedItem();
        
        item.setFontStyle
            (flag ? Font.STYLE_BOLD : Font.STYLE_PLAIN);
    }
}
