/**
 * Special filter; apply runs CoinDatabase.applyMultipleVarietiesFilter.
 */
public class FilterMultipleVarieties extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterMultipleVarieties.apply", null);
		// In FilterTest only record a, the one written with RPD set to true, remains after this
		// call.
		CoinDatabase.getDatabase().applyMultipleVarietiesFilter();
	}

	public String toString() {
		return "FilterMultipleVarieties";
	}
}
