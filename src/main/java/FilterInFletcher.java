/**
 * Special filter; apply runs CoinDatabase.applyInFletcherFilter.
 */
public class FilterInFletcher extends GenericFilter {

	public void apply() {
		Debug.msg(Constants.USERDEBUG, "FilterInFletcher.apply", null);
		// Pairs with FilterNotInFletcher, which calls the matching applyNotInFletcherFilter on the
		// same database singleton.
		CoinDatabase.getDatabase().applyInFletcherFilter();
	}

	public String toString() {
		return "FilterInFletcher";
	}
}
