/**
 * Special filter; apply runs CoinDatabase.applyNotInFletcherFilter.
 */
public class FilterNotInFletcher extends GenericFilter {

	public void apply() {
		Debug.msg(2, "FilterNotInFletcher.apply", null);
		CoinDatabase.getDatabase().applyNotInFletcherFilter();
	}

	public String toString() {
		return "FilterNotInFletcher";
	}
}
