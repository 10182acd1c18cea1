/*
 * Orders activated serials by end date, latest first. A serial with no end date counts as
 * Long.MAX_VALUE and so sorts before all dated ones.
 */
package tr.com.velriza.dictionaries.iap;

import com.torvibex.component.activation.model.ActivatedSerial;

import java.util.Comparator;

final class ExpiryComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		ActivatedSerial a1 = (ActivatedSerial)o1;
		ActivatedSerial a2 = (ActivatedSerial)o2;

		long d1 = a1.getEndDate() != null ? a1.getEndDate().longValue() : Long.MAX_VALUE;
		long d2 = a2.getEndDate() != null ? a2.getEndDate().longValue() : Long.MAX_VALUE;

		// latest end date first
		return Long.compare(d2, d1);
	}
}
