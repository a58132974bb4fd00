import javax.microedition.lcdui.Graphics;

/**
 * Extends TextLabel to support multi-line wrapped text.
 * The text is word-wrapped into lines that fit within a given width,
 * and only a subset of those lines is visible at a time (scrolling window).
 * Also implements Navigable for scrolling up/down through text lines.
 */
public class WrappedTextItem
        extends TextLabel
        implements Navigable {
    /** Maximum number of lines storable (pre-allocated arrays). */
    protected static final int MAX_LINES = 150;

    /** Total number of wrapped lines for the current text. */
    protected int lineCount;

    /** Number of lines visible at once (scroll window height). */
    protected int visibleLines;

    /** Width in pixels available for text wrapping. */
    protected int wrapWidth;

    /** Index of the topmost visible line (scroll offset). */
    protected int topLine;

    /** Start character index for each line. */
    protected int[] lineStarts = new int[MAX_LINES];

    /** End character index for each line. */
    protected int[] lineEnds = new int[MAX_LINES];

    /**
     * Constructs a WrappedTextItem.
     * @param width width in pixels for word-wrapping
     * @param visibleLines number of lines visible at once
     */
    public WrappedTextItem(int posX, Menu parent, int posY, int style, String text,
            int textStyle, int width, int visibleLines) {
        // The field initializers for lineStarts and lineEnds run only after this super call
        // returns. Any setText made during the super call therefore sees both arrays as null.
        super(posX, parent, posY, style, text, textStyle);

        // wrapText reads wrapWidth, so it must be set before the first wrap below.
        this.wrapWidth = width;
        this.visibleLines = visibleLines;
        if (this.text != null) {
            wrapText();
        }
    }

    /** Sets the text and re-wraps it. */
    public final void setText(String text) {
        super.setText(text);
        // The arrays are null while the super constructor runs and again after release(). In both
        // cases no wrapping is done.
        if (this.text != null && lineStarts != null && lineEnds != null) {
            wrapText();
            // A shorter text keeps the window within its lines, as moveDown would.
            if (topLine > lineCount - visibleLines) {
                topLine = Math.max(0, lineCount - visibleLines);
            }
        }
    }

    /**
     * Word-wraps the current text into lines that fit within wrapWidth.
     * Populates lineStarts and lineEnds arrays with character index boundaries.
     * Handles explicit newlines via the paragraph sign (char 182).
     */
    protected final void wrapText() {
        int finished = 0;

        int idx2 = text.length();
        int lineStart = 0;
        int lineEnd = 0;
        int lineNum = 0;
        boolean breakOnParagraph = false;

        lineStarts[0] = 0;

        // The first word is located before the loop. Each loop pass then starts one character past
        // the previous separator.
        int spacePos = text.indexOf(' ');
        int paraPos = text.indexOf('\u00b6');

        // A paragraph sign before the first space ends the first line at that sign.
        if (paraPos != -1) {
            if (paraPos < spacePos || spacePos == -1) {
                spacePos = paraPos;
                breakOnParagraph = true;
            }
        }

        // The text has no separator, so the whole text is line 0 and the loop is skipped. An empty
        // text gives one line with lineEnds[0] = 0.
        if (spacePos == -1 && paraPos == -1) {
            finished = 1;
            lineEnd += text.length();
            lineEnds[0] = lineEnd;
        } else {
            // lineStart is 0 here, so lineEnd becomes spacePos. The first word is placed without
            // measuring, so a word wider than wrapWidth stays whole on line 0.
            lineEnd += spacePos - lineStart;
            lineEnds[0] = lineEnd;
        }

        // For example, with "ab¶cd" line 0 is [0,2) and line 1 starts at 3. The extra increment
        // steps over the paragraph sign, so the sign is never drawn.
        if (breakOnParagraph) {
            lineEnds[0] = lineEnd;

            lineEnd++;
            lineNum++;
            lineEnds[1] = lineEnd;
            lineStarts[1] = lineEnd;
        }

        while (finished == 0) {
            boolean isParagraphBreak = false;
            // Skip the separator that ended the previous word.
            lineStart = spacePos + 1;

            paraPos = text.indexOf('\u00b6', lineStart);
            spacePos = text.indexOf(' ', lineStart);

            // A missing separator counts as the end of the text, so the last word runs to
            // text.length().
            if (paraPos == -1) {
                paraPos = idx2;
            }

            if (spacePos == -1) {
                spacePos = idx2;
            }

            if (paraPos < spacePos) {
                spacePos = paraPos;
                isParagraphBreak = true;
            }

            // The last word is still placed below. The loop ends after this pass.
            if (spacePos == idx2) {
                finished = 1;
            }

            // If the current line already holds text, the new word is joined to it with one space.
            boolean addSpace = lineEnd - lineStarts[lineNum] > 0;

            int txtWidth = 0;

            if (lineEnd > lineStarts[lineNum]) {
                txtWidth = font.substringWidth(text, lineStarts[lineNum],
                        lineEnd - lineStarts[lineNum]);
            }

            if (addSpace) {
                txtWidth += font.stringWidth(" ");
            }

            int wordWidth = font.substringWidth(text, lineStart,
                    spacePos - lineStart);

            // The word does not fit, so the current line closes and a new line starts at this
            // word. A word wider than wrapWidth gets a line to itself and is never split.
            if (txtWidth + wordWidth > wrapWidth) {
                lineEnds[lineNum] = lineEnd;

                lineNum++;
                lineEnd = lineStart;
                lineEnds[lineNum] = lineEnd;
                lineStarts[lineNum] = lineEnd;
            } else {
                if (addSpace) {
                    lineEnd++;
                }
            }

            lineEnd += spacePos - lineStart;

            lineEnds[lineNum] = lineEnd;

            // A paragraph sign forces a new line after this word. lineEnd++ skips the sign itself.
            if (isParagraphBreak) {
                lineEnds[lineNum] = lineEnd;

                lineNum++;
                lineEnd++;
                lineEnds[lineNum] = lineEnd;
                lineStarts[lineNum] = lineEnd;
            }

            lineEnds[lineNum] = lineEnd;
        }

        // The arrays hold MAX_LINES entries and are never grown, so the text must wrap into at
        // most that many lines.
        lineCount = lineNum + 1;
    }

    /**
     * Paints the visible portion of the wrapped text.
     * Only lines from topLine to topLine+visibleLines are rendered.
     */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }

        g.setFont(font);
        g.setColor(colorIndex);

        int lineH = font.getHeight();
        int drawY = posY;
        String txt = text;
        int[] starts = lineStarts;
        int[] ends = lineEnds;
        int drawLen = 0;
        int startX = 0;

        for (int i = 0; i < visibleLines; i++) {
            int ln = topLine + i;

            // A row outside the wrapped lines is left blank but still takes its height, so later
            // rows keep their positions.
            if (ln < 0 || ln >= lineCount) {
                drawY += lineH + 0;
            } else {
                startX = starts[ln];

                drawLen = ends[ln] - startX;

                // Empty lines, such as two paragraph signs in a row, draw nothing but still
                // advance drawY.
                if (drawLen > 0) {
                    g.drawSubstring(txt, startX, drawLen, posX, drawY, anchor);
                }

                drawY += lineH + 0;
            }
        }
    }

    /** Scrolls down one line (if more lines are available). */
    public void moveDown() {
        // Scrolling stops when the last line reaches the bottom row. If the text has no more lines
        // than visibleLines, it never scrolls.
        if (topLine < lineCount - visibleLines) {
            topLine++;
        }
    }

    /** Scrolls up one line (if not already at top). */
    public void moveUp() {
        if (topLine > 0) {
            topLine--;
        }
    }

    /** No-op -- horizontal movement not supported for wrapped text. */
    public final void moveLeft() {
    }

    /** No-op -- horizontal movement not supported for wrapped text. */
    public final void moveRight() {
    }

    /** Releases the line index arrays and parent resources. */
    public final void release() {
        lineStarts = null;
        lineEnds = null;
        super.release();
    }
}
