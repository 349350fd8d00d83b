/**
 * Told by CoinDatabase.readDatafiles which directory and which file it is reading.
 */
public interface GenericProgressReporter {

	public void setDir(String dir);

	public void setFileName(String fileName);
}
