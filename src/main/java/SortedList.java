/**
 *  This object contains a list of entries in a sorted list
 */
public class SortedList implements Traverser {

    //********************************************************************
    //       Instance data
    //********************************************************************

    private ListElement head = null;

    /**
     * Singly linked node; the list owns these nodes and never exposes them, only their entries.
     */
    private class ListElement {
        private ListElement next;                                       //the next element in the list
        private DatabaseEntry entry;                                    //the data for this element

        private void setNext(ListElement next) {
            this.next = next;
        }

        private ListElement getNext() {
            return next;
        }

        private void setEntry(DatabaseEntry entry) {
            this.entry = entry;
        }

        private DatabaseEntry getEntry() {
            return entry;
        }
    }

    /**
     * Cursor for the single traversal this list supports; traverser resets it and the getNext
     * methods advance it.
     */
    private ListElement current;

    //********************************************************************
    //       Instance Methods
    //********************************************************************

    public void clear() {
        // Dropping head releases all nodes at once; current is not reset, so an ongoing traversal
        // keeps walking the old nodes.
        head = null;
    }

    public boolean isDatabaseEmpty() {
        if (head == null)
            return true;
        return false;
    }

    /**
     * Keeps the list in ascending order by DatabaseEntry.compare. Because the search continues
     * while compare is >= 0, an entry equal to existing ones goes after them, so equal entries
     * keep insertion order. For example inserting 3 into 1,3,5 places it between the existing 3
     * and 5.
     */
    public void insert(DatabaseEntry entry) {
        ListElement elem = null;
        ListElement prevElem = null;

        if (head == null) {
            head = new ListElement();
            head.setNext(null);
            head.setEntry(entry);
            return;
        }
        //find a place to put this entry and keep the data sorted
        for(elem=head;elem!=null && entry.compare(elem.getEntry())>=0;elem=elem.getNext())
            prevElem = elem;

        //if no larger entry was found, append the entry at the end of the list
        if (elem == null) {
            // Reached when no existing entry compares greater, so the new entry is the largest and
            // is appended.
            ListElement newElem = new ListElement();
            newElem.setNext(null);
            newElem.setEntry(entry);
            prevElem.setNext(newElem);
        } else if (elem==head) {
            // The very first entry already compares greater, so the new entry becomes the new
            // head.
            ListElement newElem = new ListElement();
            newElem.setNext(head);
            newElem.setEntry(entry);
            head = newElem;
        } else {
            ListElement newElem = new ListElement();
            newElem.setEntry(entry);
            newElem.setNext(prevElem.getNext());
            prevElem.setNext(newElem);
        }
    }

    /**
     * Finds the entry by object identity, not by compare, so an equal but different object is not
     * removed; only the first node holding it is unlinked, and a missing entry is ignored. The
     * unlinked node keeps its next pointer, so a traversal positioned on it can still continue.
     */
    public void delete(DatabaseEntry entry) {
        ListElement elem = null;
        ListElement prevElem = null;

        for(elem=head;elem!=null && elem.getEntry()!=entry;elem=elem.getNext())
            prevElem = elem;

        //if this entry can not be found in the list, do nothing
        if (elem==null)
            return;
        else if (elem==head)
            head = head.getNext();
        else
            prevElem.setNext(elem.getNext());
    }

    /**
     * Zero-based position over all entries, filtered or not. An n that is negative or not below
     * countEntries leaves elem null and throws NullPointerException.
     */
    public DatabaseEntry getEntryN(int n) {
        int count;
        ListElement elem;

        for(elem=head,count=0;elem!=null&&count!=n;count++,elem=elem.getNext());

        return elem.getEntry();
    }

    /**
     * Counts only entries not filtered out; the else pairs with the inner if, so count rises only
     * for unfiltered entries that are not the target. For example with A filtered out, then B and
     * C, n of 0 gives B and 1 gives C; n not below countFilteredEntries throws
     * NullPointerException.
     */
    public DatabaseEntry getFilteredEntryN(int n) {
        int count;
        ListElement elem;

        for(elem=head,count=0;elem!=null;elem=elem.getNext())
            if (!elem.getEntry().isFilteredOut())
                if (count==n)
                    break;
                else
                    count++;
        return elem.getEntry();
    }

    /**
     * Has the same bounds rule as getEntryN.
     */
    public void deleteEntryN(int n) {
        DatabaseEntry entry = getEntryN(n);
        delete(entry);
    }

    public void deleteFilteredEntryN(int n) {
        DatabaseEntry entry = getFilteredEntryN(n);
        delete(entry);
    }

    /**
     * Walks the whole list on each call, so the cost grows with its length.
     */
    public int countEntries() {
        int count = 0;
        ListElement elem;

        for(elem=head;elem!=null;elem=elem.getNext())
            count++;
        return count;
    }

    public int countFilteredEntries() {
        int count = 0;
        ListElement elem;

        for(elem=head;elem!=null;elem=elem.getNext())
            if (!elem.getEntry().isFilteredOut())
                count++;
        return count;
    }

    //********************************************************************
    //       Traverser Interface Methods
    //********************************************************************
    public Traverser traverser() {
        // Returns the list itself, so only one traversal can be active; calling this again
        // restarts any traversal already under way.
        current = head;
        return this;
    }

    public boolean hasNext() {
        if (current != null)
            return true;
        return false;
    }

    /**
     * Call only after hasNext returns true; otherwise current is null and this throws
     * NullPointerException.
     */
    public Object getNext() {
        ListElement previous = current;

        current = current.getNext();
        return previous.getEntry();
    }

    /**
     * Not a pure check: it advances current past filtered-out entries, so the next getNext returns
     * the unfiltered entry found here.
     */
    public boolean hasFilteredNext() {
        while (hasNext())
            if (!current.getEntry().isFilteredOut())
                return true;
            else
                getNext();
        return false;
    }

    /**
     * current must be non-null on entry, otherwise this throws NullPointerException; it returns
     * null when every remaining entry is filtered out. For example with B filtered out and C not,
     * starting at B it skips B and returns C.
     */
    public Object getFilteredNext() {

        do {
            if (!current.getEntry().isFilteredOut())
                return getNext();
            else
                getNext();
        } while (current != null);

        return null;
    }



    //********************************************************************
    //       Filter Methods
    //********************************************************************

    public void applyAllFilters(Filter filter) {
        // Each apply method visits every node in list order without reordering anything; the entry
        // methods decide each entry's state, which the filtered counts and accessors above read
        // through isFilteredOut.
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyFilter(filter);
    }

    public void applyRemoveDieStagesFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyRemoveDieStagesFilter();
    }

    public void applyShowOnlyDieStagesFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyShowOnlyDieStagesFilter();
    }

    public void applyInFletcherFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyInFletcherFilter();
    }

    public void applyNotInFletcherFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyNotInFletcherFilter();

    }

    public void applyInCPGFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyInCPGFilter();

    }

    public void applyNotInCPGFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyNotInCPGFilter();

    }

    public void applyInConecaFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyInConecaFilter();

    }

    public void applyNotInConecaFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyNotInConecaFilter();

    }

    public void applyHasOverlaysFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyHasOverlaysFilter();
    }

    public void applyMultipleVarietiesFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyMultipleVarietiesFilter();
    }

    public void applyFilterThisOne(String photoFile) {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyFilterThisOneFilter(photoFile);
    }

    public void applyFilterFiledate(FilterFiledate filter) {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyFilterFiledate(filter);
    }

    public void applyHighlightedFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyHighlightedFilter();
    }

    public void applyNotHighlightedFilter() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().applyNotHighlightedFilter();
    }

    /**
     * Like the apply methods, this visits every entry, leaving the list order unchanged.
     */
    public void removeAllFilters() {
        for(ListElement elem=head;elem!=null;elem=elem.getNext())
            elem.getEntry().removeFilter();
    }
}
