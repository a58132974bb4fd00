import javax.microedition.lcdui.Graphics;

/**
 * Utility widget to allow insertion of spacing between items.
 */
public final class Spacer extends BaseWidget {

        /**
         * Instantiate a spacer with given dimensions. Note that
         * this is derived from BaseWidget, which performs few
         * operations.
         */
        public Spacer(int keyCode, Menu theme, int x, int y,
                      int width, int height, int anchor)
        {
                super(keyCode, theme, x, y);
                // applyAnchor is never called here, so the offsets stay at 0.
                this.anchor = anchor;

                // The size is set directly because the default updateSize computes nothing.
                this.width = width;
                this.height = height;
        }

		/**
		 * Do nothing.
		 */
		public final void paint(Graphics g) {}

}
