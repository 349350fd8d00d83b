/**
 * A viewer that opens a PhotoDialog; buildCoinText gives the caption for image index of
 * maxIndex + 1 images.
 */
public abstract class GenericViewer {

	public abstract String buildCoinText(int index, int maxIndex);
}
