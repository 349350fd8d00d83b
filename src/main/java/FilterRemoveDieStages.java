/**
 * Special filter; apply runs CoinDatabase.applyRemoveDieStagesFilter.
 */
public class FilterRemoveDieStages extends GenericFilter {

	public void apply() {
		Debug.msg(2, "FilterRemoveDieStages.apply", null);
		CoinDatabase.getDatabase().applyRemoveDieStagesFilter();
	}

	public String toString() {
		return "FilterRemoveDieStages";
	}
}
