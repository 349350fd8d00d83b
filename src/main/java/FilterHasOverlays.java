/**
 * Special filter; apply runs CoinDatabase.applyHasOverlaysFilter.
 */
public class FilterHasOverlays extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterHasOverlays.apply", null);
		// In FilterTest only record a, stored with .lovl and .sovl overlay entries, survives this
		// call.
		CoinDatabase.getDatabase().applyHasOverlaysFilter();
	}

	public String toString() {
		return "FilterHasOverlays";
	}
}
