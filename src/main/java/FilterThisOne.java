/**
 * Filter holding one photo file name; apply hands that name to the coin database's
 * applyFilterThisOne, and toString labels it.
 */
public class FilterThisOne extends GenericFilter {
	String photoFile;  // file name of photo to match

	public FilterThisOne(String photoFile) {
		this.photoFile = photoFile;
	}
	
	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterThisOne.apply", null);
		CoinDatabase.getDatabase().applyFilterThisOne(photoFile);
	}
	
	public String toString() {
		return "FilterThisOne: " + photoFile;
	}
}
