/**
 * Special filter; apply runs CoinDatabase.applyNotInFletcherFilter.
 */
public class FilterNotInFletcher extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterNotInFletcher.apply", null);
		// FilterTest pairs this call with FilterNotInConeca and checks only their joint result,
		// records a and b.
		CoinDatabase.getDatabase().applyNotInFletcherFilter();
	}

	public String toString() {
		return "FilterNotInFletcher";
	}
}
