/**
 * A simple abstraction for any object that can be spatially
 * navigated.
 */
public interface Navigable {

	/**
	 * Move "up" through the elements of the abstraction.
	 * What this means depends on the kind of navigable
	 * component.
	 */
	public void moveUp();

	/**
	 * Move "down" through the elements of the abstraction.
	 * What this means depends on the kind of navigable
	 * component.
	 */
	public void moveDown();

	/**
	 * Move "left" through the elements of the abstraction.
	 * What this means depends on the kind of navigable
	 * component.
	 */
	public void moveLeft();

	/**
	 * Move "right" through the elements of the abstraction.
	 * What this means depends on the kind of navigable
	 * component.
	 */
	public void moveRight();

}
