/*
 * Wraps a row so that Hashtable hashing and equality go through the owning finder's rules; a null
 * or non-key argument makes equals throw internally, and that exception is caught and answered
 * with false.
 */
package oracle.repos.services.diffmerge;

/** Hashtable key that delegates hashing and equality to its finder */
class CDeltaRowFinderKey 
{
    CDeltaRowFinderKey(CDeltaRow dr, CDeltaRowFinder finder) { m_dr = dr; m_finder = finder;}
    
    public int hashCode() { return m_finder.hashCode(m_dr); }
    
    public boolean equals(Object obj) { 
        try  { 
            CDeltaRowFinderKey dk = (CDeltaRowFinderKey) obj;
            return m_finder.equals(m_dr, dk.m_dr);
        } catch (Exception e) {
        }
        return false;
    }
    
    CDeltaRow         m_dr;
    CDeltaRowFinder   m_finder;
}
