/*
 * Scales sizes from a 1280x720 base to a target resolution; e.g. a targetHeight of 1080 makes
 * scaleVertical(10) return 15.
 */
package unnamed;

public final class LayoutScale {

	private float baseWidth = 1280f;
	private float baseHeight = 720f;
	public float targetWidth = 1280f;
	public float targetHeight = 720f;

	public static LayoutScale instance;

	public float scaleVertical(float value) {
		return (targetHeight / baseHeight) * value;
	}

	public final int scaleHorizontal(int value) {
		// Truncates toward zero after scaling.
		return (int) (value * (targetWidth / baseWidth));
	}
}
