package oracle.repos.tools.cws.persist.settings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.repos.tools.cws.persist.CWILeaf;

/** The settings store that the merge window keeps its help file and colours in. */
class CWSettingsTest
{
    @TempDir Path home;
    private String realHome;

    @BeforeEach void pointHome() { realHome = System.setProperty( "user.home", home.toString() ); }
    @AfterEach void restoreHome() { System.setProperty( "user.home", realHome ); }

    @Test
    void missingLeafReadsAsNullValueAndStoredLeafPersistsAcrossInstances() throws Exception
    {
        CWSettings s = new CWSettings();
        s.makeContext( "chelp72" );
        assertFalse( s.doesLeafExist( "HELP72_RON" ) );
        assertNull( ( (CWILeaf) s.readObjectFromContainer( "HELP72_RON" ) ).getValue() );
        assertThrows( IllegalArgumentException.class, () -> new CWSettings().setContext( "REPTOL70.MERGE" ) );

        s.makeContext( "REPTOL70.MERGE" );
        CWILeaf leaf = s.createLeafObject( "BASE_BUTTON_COLOR" );
        leaf.addValue( "-65536" );
        s.addObjectToContainer( leaf );
        leaf.addValue( "-16776961" );
        s.writeObjectToContainer( leaf );

        // a later run, with the default root spelt out
        CWSettings later = new CWSettings();
        later.setRoot( "CU", "software.oracle" );
        later.setContext( "REPTOL70.MERGE" );
        assertTrue( later.doesLeafExist( "BASE_BUTTON_COLOR" ) );
        CWILeaf read = (CWILeaf) later.readObjectFromContainer( "BASE_BUTTON_COLOR" );
        assertEquals( 2, read.getDataType() );
        assertEquals( "-16776961", read.getValue() );

        // another root does not see it
        later.setRoot( "CU", "other" );
        assertFalse( later.doesLeafExist( "BASE_BUTTON_COLOR" ) );
    }
}
