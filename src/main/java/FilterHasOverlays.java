/**
 * Special filter; apply runs CoinDatabase.applyHasOverlaysFilter.
 */
public class FilterHasOverlays extends GenericFilter {

	public void apply() {
		Debug.msg(2, "FilterHasOverlays.apply", null);
		CoinDatabase.getDatabase().applyHasOverlaysFilter();
	}

	public String toString() {
		return "FilterHasOverlays";
	}
}
