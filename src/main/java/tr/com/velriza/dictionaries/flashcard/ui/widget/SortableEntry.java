/*
 * Pairs a key and a translation with an order number; sorting goes by order, while equality and
 * hashing go by key alone.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

final class SortableEntry implements Comparable
{

	String key;
	String translation;
	private int order;

	public SortableEntry(String s, String s1, int i)
	{
		key = s;
		translation = s1;
		order = i;
	}

	public final int compareTo(Object obj)
	{
		SortableEntry sortableentry = (SortableEntry)obj;
		// Ascending by order: orders 2 and 5 give -3, so the entry with order 2 sorts first.
		return order - sortableentry.order;
	}

	public final boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null || getClass() != obj.getClass())
			return false;
		SortableEntry sortableentry = (SortableEntry)obj;
		return key.equals(sortableentry.key);
	}

	public final int hashCode()
	{
		return key.hashCode();
	}
}
