/**
 * Pointer bounds test object.
 */
public interface HitTarget {

	/**
	 * Returns true if the point lies within the component; false is
	 * returned otherwise.
	 */
	public boolean hitTest(int x, int y);
}
