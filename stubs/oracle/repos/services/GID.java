// Stand-in for the repository services' object id: an arbitrary-precision number compared by value.
package oracle.repos.services;

import java.math.BigDecimal;

public class GID extends Number {
    private final BigDecimal m_value;

    public GID(long value) {
        m_value = BigDecimal.valueOf(value);
    }

    /** A null number gives the null GID. */
    public GID(Number value) {
        m_value = value == null ? null : value instanceof GID ? ((GID) value).m_value : new BigDecimal(value.toString());
    }

    public GID(String value) {
        m_value = new BigDecimal(value.trim());
    }

    /** The null id; as an output bind's prototype it makes the bind a number. */
    public static GID referenceGIDNull() {
        return new GID((Number) null);
    }

    public static GID referenceGIDZero() {
        return new GID(0);
    }

    public static GID valueOf(long value) {
        return new GID(value);
    }

    public boolean isNull() {
        return m_value == null;
    }

    public BigDecimal toBigDecimal() {
        return m_value;
    }

    public int intValue() {
        return m_value.intValue();
    }

    public long longValue() {
        return m_value.longValue();
    }

    public float floatValue() {
        return m_value.floatValue();
    }

    public double doubleValue() {
        return m_value.doubleValue();
    }

    public boolean equals(Object o) {
        if (!(o instanceof GID))
            return false;
        BigDecimal v = ((GID) o).m_value;
        return m_value == null ? v == null : v != null && m_value.compareTo(v) == 0;
    }

    public int hashCode() {
        return m_value == null ? 0 : m_value.stripTrailingZeros().hashCode();
    }

    public String toString() {
        return m_value == null ? "" : m_value.toPlainString();
    }
}
