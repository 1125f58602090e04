package oracle.repos.tools.cws.persist.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import oracle.repos.tools.cws.persist.CWILeaf;

/**
 * Per-user settings: leaves grouped in contexts under a root, kept in the properties file
 * .cwsettings in the user's home directory (the system property user.home) as
 * "hive/path/context/leaf=value". The default root is hive "CU", path "software.oracle".
 */
public class CWSettings
{
    private String m_root = "CU/software.oracle";
    private String m_context = "";

    public void setRoot( String hive, String path )
    {
        // Hive "CU", path "software.oracle", context "Merge" and leaf "Colour" give the key
        // "CU/software.oracle/Merge/Colour".
        m_root = hive + "/" + path;
    }

    /**
     * Selects the context, creating it if needed.
     */
    public void makeContext( String context )
    {
        // Nothing is written here, so the context is stored only once a leaf is written in it.
        m_context = context;
    }

    /**
     * Selects an existing context, one that holds at least one leaf.
     * @throws IllegalArgumentException when there is no such context.
     */
    public void setContext( String context )
    {
        String prefix = m_root + "/" + context + "/";
        // The file is read again on every call, so changes saved since the last call are seen.
        for ( String key : load().stringPropertyNames() )
        {
            if ( key.startsWith( prefix ) )
            {
                m_context = context;
                return;
            }
        }
        throw new IllegalArgumentException( "No settings context " + context );
    }

    public boolean doesLeafExist( String name )
    {
        return load().containsKey( key( name ) );
    }

    /**
     * @return the leaf; a leaf that is not stored comes back with a null value.
     */
    public Object readObjectFromContainer( String name )
    {
        Leaf leaf = new Leaf( name );
        // Properties gives null for a missing key, which leaves the leaf without a value.
        leaf.m_value = load().getProperty( key( name ) );
        return leaf;
    }

    /**
     * @return a new leaf of the current context, not stored until added or written.
     */
    public CWILeaf createLeafObject( String name )
    {
        return new Leaf( name );
    }

    public void addObjectToContainer( CWILeaf leaf )
    {
        writeObjectToContainer( leaf );
    }

    /**
     * Stores the leaf, replacing any stored value; a leaf without a value is removed.
     */
    public void writeObjectToContainer( CWILeaf leaf )
    {
        // The whole file is read and written back, so the other leaves are kept; every write
        // rewrites the full file.
        Properties p = load();
        // Only leaves made by this class can be stored; any other CWILeaf fails the cast.
        String k = key( ( (Leaf) leaf ).m_name );
        if ( leaf.getValue() == null )
        {
            p.remove( k );
        }
        else
        {
            p.setProperty( k, leaf.getValue().toString() );
        }
        File f = file();
        try ( OutputStream out = new FileOutputStream( f ) )
        {
            p.store( out, null );
        }
        catch ( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    private String key( String name )
    {
        // Before any context is selected, the key has an empty segment, as in
        // "CU/software.oracle//name".
        return m_root + "/" + m_context + "/" + name;
    }

    private static File file()
    {
        return new File( System.getProperty( "user.home" ), ".cwsettings" );
    }

    private static Properties load()
    {
        Properties p = new Properties();
        File f = file();
        // A missing file reads as empty settings rather than as an error.
        if ( f.isFile() )
        {
            try ( InputStream in = new FileInputStream( f ) )
            {
                p.load( in );
            }
            catch ( IOException e )
            {
                throw new UncheckedIOException( e );
            }
        }
        return p;
    }

    static class Leaf implements CWILeaf
    {
        final String m_name;
        String m_value;

        Leaf( String name )
        {
            m_name = name;
        }

        public Object getValue()
        {
            return m_value;
        }

        public int getDataType()
        {
            return m_value == null ? 0 : STRING;
        }

        public void addValue( String value )
        {
            m_value = value;
        }
    }
}
