package oracle.repos.services.diffmerge;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
* Helpers for Number values.<br>
* Values of different Number types are compared by converting them to BigDecimal.
* @see java.lang.Number
*/
public class ID
{
  /**
   * Two nulls are equal. Mixed types compare through BigDecimal, so scale matters: 1 and 1.0 are
   * not equal.
   */
  public static boolean equals(final Number n1, final Number n2) {
    if (n1 == n2) {
      return true;
    }
    if (null == n1 || null == n2) {
      return false;
    }
    if (n1.getClass() == n2.getClass()) {
      return n1.equals(n2);
    } else {
      return toBD(n1).equals(toBD(n2));
    }
  }

  public static BigDecimal toBD(final Number nValue) {
    if (nValue != null) {
      if (nValue instanceof BigDecimal)
        return (BigDecimal) nValue;
      if (nValue instanceof BigInteger)
        return new BigDecimal((BigInteger) nValue);
      // Other Number types go through toString, so a double like 0.1 converts exactly as printed.
      return new BigDecimal(nValue.toString());
    }
    return null;
  }
}
