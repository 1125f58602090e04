package oracle.repos.services.diffmerge.typeAdapters;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

import oracle.repos.services.diffmerge.IFilter;

/**
 *  A simple filter that wraps a single bean
 */
class CSimpleFilter extends SimpleBeanInfo implements IFilter
{
    /**
     * Constructs the filter for the given bean
     * @param beanProps the bean
     */
    public CSimpleFilter(Object beanProps)
    {
        m_beanProps = beanProps;
    }
    /**
     * Gets the bean info
     * @return BeanInfo
     */
    public BeanInfo getBeanInfo()
    {
        // The filter is its own BeanInfo, so SimpleBeanInfo defaults answer every bean query.
        return this;
    }
    
    /**
	 * Returns the bean
	 * @return Object
	 */
    public Object getBean()
    {
        return m_beanProps;
    }
	/**
	 * Does nothing
	 * @exception java.lang.Exception
	 */
    public void saveForUser() throws Exception
    {
    }
	/**
	 * Does nothing
	 * @exception java.lang.Exception
	 */
    public void loadForUser() throws Exception
    {
    }
	/**
	 * Does nothing
	 * @exception java.lang.Exception
	 */
    public void saveForAll() throws Exception
    {
    }
	/**
	 * Does nothing
	 * @exception java.lang.Exception
	 */
    public void loadForAll() throws Exception
    {
    }
	/**
	 * stores the bean
	 */
    protected Object      m_beanProps = null;
    /**
     * Nothing in this class assigns this field, so it stays null.
     */
    protected BeanDescriptor m_beanDescriptor = null;
}
