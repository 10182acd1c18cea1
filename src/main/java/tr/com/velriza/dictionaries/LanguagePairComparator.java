/*
 * Orders language pairs by display name, placing the all-languages entry ahead whenever it is the
 * right-hand operand.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;

import java.util.Comparator;

final class LanguagePairComparator implements Comparator
{

  @Override
  public final int compare(Object lhs, Object rhs)
  {
    Pair lval = (Pair)lhs;
    Pair rval = (Pair)rhs;
    return "_all_languages".equals(rval.first) ? 1 :
      ((String)lval.second).compareTo((String)rval.second);
  }

}
