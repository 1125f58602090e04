// Stand-in for the module API (oracle.forms.jdapi): a byte value such as persistent client info.
package oracle.forms.jdapi;

public class Blob {
    private final byte[] m_bytes;

    public Blob(byte[] bytes) {
        m_bytes = bytes;
    }

    public byte[] getBytes() {
        return m_bytes;
    }
}
