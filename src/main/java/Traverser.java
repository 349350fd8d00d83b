/**
 * One-way traversal of the coin records, over all records or over the visible (filtered) ones.
 */
public interface Traverser {

	public Traverser traverser();

	public boolean hasNext();

	public Object getNext();

	public boolean hasFilteredNext();

	public Object getFilteredNext();
}
