import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Common state and methods for widgets, including
 * font handling and anchor offsets.
 */
public abstract class BaseWidget implements Widget {

        /**
         * Key code identifying this widget.
         */
        public int keyCode;

        /**
         * Theme supplying the default font and color.
         */
        protected Menu theme;

        /**
         * Renderable widgets, a pair of integer X-Y coordinates
         * represents the current position of the widget in screen
         * space (Y is down). To get the original position,
         * refer to the anchor values.
         */
        public int posX, posY;

        /**
         * The widget can be set as visible or invisible
         * using this flag. By default, a widget is visible.
         */
        public boolean visible = true;

		/**
		 * Original position of the widget.
		 */
		protected int anchorX, anchorY;

		/**
		 * Offsets applied to the X and Y coordinates. This is
		 * zero, the negated width or height, or half of it,
		 * depending on anchor.
		 */
		protected int offsetX, offsetY;

		/**
		 * Size of the widget.
		 */
		protected int width, height;

	/**
	 * True if the widget is to accept key events.
	 */
	public boolean focusable;
	/**
	 * Does nothing by default.
	 */
	public void attach(KeyStateTracker act){
	}

        /**
         * Color in use for this widget
         */
        protected int colorIndex;

		/**
		 * Font in use by this widget
		 */
		protected Font font;

	/**
	 * The anchor corresponding to the extents.
	 */
	protected int anchor;

	/**
	 * Clip saved by saveClip().
	 */
	protected int clipX, clipY, clipWidth, clipHeight;


	/**
	 * Ignore scroll events by default.
	 */
        public int handleScroll(int scrollValue){
                // Integer.MAX_VALUE is returned and the scroll value is ignored.
                return Integer.MAX_VALUE;
        }	

        /**
         * Draw this widget.
         */
        public abstract void paint(Graphics g);







        /**
         * Used when first creating the widget. All subclasses
         * should have constructors that have these initial concerns.
         */
        public BaseWidget(int keyCode, Menu theme, int x, int y)
        {
                this.keyCode = keyCode;
                this.theme = theme;

                anchorX = x;
                posX = x;

                anchorY = y;
                posY = y;

                // With no theme, font stays null. setFontSize and setFontStyle read the current
                // font, so setFont must be called before either of them.
                if(this.theme != null) {
		    font = this.theme.font;
                    colorIndex = this.theme.color;
                }

                // Override in child class if this is one of the rare
                // widgets that might be "clicked"
                focusable = false;
        }

        /**
         * Release the theme.
         */
	public void release() {
                theme = null;
        }

        /**
         * Set widget visibilty.
         */
        public final void setVisible(boolean visible) {
                this.visible=visible;
        }

 
        /**
         * Set widget x-position.
         */
        public void setPosX(int x) {
                posX = x;
        }

        /**
         * Set widget y-position.
         */
        public void setPosY(int y) {
                posY = y;
        }

        /**
         * Called when widget in focus.
         */
        public void focus() {}

        /**
         * Called when widget loses focus.
         */
        public void unfocus() {}

		/**
		 * Get associated text font.
		 */
		public Font getFont() {
				return font;
		}

        /**
         * Set color index to be used.
         */
        public void setColorIndex(int index) {
                colorIndex = index;
        }

	/**
	 * Set a font with a given style and size.
	 */
	public final void setFont(int faceId, int faceStyle, int faceSize) {
                // updateSize follows every font change so that the size and offsets track the new
                // font.
                font = Font.getFont(faceId, faceStyle, faceSize);
                updateSize();
        }

		/**
	 * Set font size to a new value. Size must be one of 0, 8, or 16.
	 */
	public final void setFontSize(int size) {
                font = Font.getFont(font.getFace(), font.getStyle(), size);
                updateSize();
        }

	/**
	 * Set font style to a new value.
	 */
	public final void setFontStyle(int style) {
                font = Font.getFont(font.getFace(), style, font.getSize());
                updateSize();
        }

        /**
         * Does nothing.
         */
        public final void draw(Image img, int x, int y) {
        }

        /**
         * Do nothing by default
         */
        protected void updateSize() {}



	/**
	 * Compute the offset of the widget from its anchor point
	 * from the anchor flags and the size.
	 */
	protected final void applyAnchor()
	{
		// To bottom or right justify, the offset is the
		// negated height or width of the extents
		if((anchor & Graphics.TOP) != 0)
		{
			// TOP is tested before BOTTOM and VCENTER. With no vertical flag set, offsetY keeps
			// its previous value.
			offsetY=0;
		}
		else if ((anchor & Graphics.BOTTOM) != 0)
		{
			offsetY=-height;
		}
		else if ((anchor & Graphics.VCENTER) != 0)
		{
			offsetY=-(height>>1);
		}

		if((anchor & Graphics.LEFT) != 0)
		{
			offsetX=0;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			offsetX=-width;
		}
		else if ((anchor & Graphics.HCENTER) != 0)
		{
			// Halving rounds down: a width of 41 gives an offset of -20.
			offsetX=-(width>>1);
		}
	}
	
	/**
	 * Controls will save the clip, set their own, and restore the clip
	 * when painting.
	 */
	protected final void saveClip(Graphics g)
	{
		// There is only one saved clip, so a second saveClip before restoreClip overwrites the
		// first.
		clipX=g.getClipX();
		clipY=g.getClipY();
		clipWidth=g.getClipWidth();
		clipHeight=g.getClipHeight();
	}
	
	/**
	 * Controls will save the clip, paint, and restore the clip when
	 * painting.
	 */
	protected final void restoreClip(Graphics g)
	{
		g.setClip(clipX,clipY,clipWidth,clipHeight);
	}
}
