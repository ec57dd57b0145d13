/*
 * Holds four values of independent types, set once in the constructor; the final fields keep the
 * references fixed after construction.
 */
package dsp.common;

public class Quadruple<A, B, C, D> {
	private final A first;
	private final B second;
	private final C third;
	private final D forth;

	public Quadruple(A first, B second, C third, D forth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.forth = forth;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}

	public D getForth() {
		return forth;
	}
}
