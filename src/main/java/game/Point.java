/*
 * A mutable short coordinate pair; addScaled moves it by vec times scale, so x=1, vec.x=3, scale=2
 * gives 7.
 */
package game;

public class Point {
	public short x, y;


	public Point() {
		x = 0;
		y = 0;
	}

	public void set(short x, short y) {
		this.x = x;
		this.y = y;
	}

	public void addScaled(Point vec, short scale) {
		x += vec.x * scale;
		y += vec.y * scale;
	}
}
