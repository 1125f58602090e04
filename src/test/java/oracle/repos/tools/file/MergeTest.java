/*
 * Drives the command-line merge through MergeRun.run, then checks the exit code, the printed
 * output and the result file, all inside a JUnit temporary directory. Each plain-text test first
 * calls texts, which writes a four-line ancestor and two edited versions. The tests cover an
 * automatic merge of changes on different lines, batch mode with a conflict, a missing result-file
 * option, options placed between the file names, too few files, and a merge of module text using
 * the three -fp options.
 */
package oracle.repos.tools.file;

import static oracle.repos.tools.file.MergeRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line jobs of Merge, each run as a user runs it. */
class MergeTest
{
    /**
     * JUnit gives each test method its own fresh directory, so files written by one test are never
     * seen by another.
     */
    @TempDir Path dir;

    /**
     * Writes the ancestor "a b c d" as base.txt and the two versions as a.txt and b.txt; a test
     * that calls it again overwrites all three files.
     */
    private void texts( String f1, String f2 ) throws Exception
    {
        write( dir, "base.txt", "a\nb\nc\nd\n" );
        write( dir, "a.txt", f1 );
        write( dir, "b.txt", f2 );
    }

    @Test
    void automaticMergeOfChangesOnDifferentLinesIsSaved() throws Exception
    {
        texts( "A\nb\nc\nd\n", "a\nb\nc\nD\n" );
        MergeRun r = run( dir, "a.txt", "b.txt", "-cbase.txt", "-rout.txt" );
        // The tool's output is passed as the failure message, so a failing check shows what was
        // printed.
        assertEquals( 0, r.exit, r.out );
        assertTrue( r.out.contains( "common ancestor base.txt" ) && r.out.contains( "automatic mode? true" ), r.out );
        assertTrue( r.out.contains( "Merge result successfully saved into out.txt" ), r.out );
        assertEquals( "A\nb\nc\nD\n", read( dir, "out.txt" ) );
    }

    @Test
    void batchReportsConflictsAndMissingResultFileAndSavesACleanMerge() throws Exception
    {
        texts( "a\nX\nc\nd\n", "a\nY\nc\nd\n" );
        MergeRun r = run( dir, "a.txt", "b.txt", "-cbase.txt", "-rout.txt", "-b" );
        assertEquals( 1, r.exit, r.out );
        assertTrue( r.out.contains( "** Merge operation contains one or more conflicts. Manual resolution required." ), r.out );
        assertFalse( Files.exists( dir.resolve( "out.txt" ) ) );

        texts( "a\nX\nc\nd\n", "a\nb\nc\nY\n" );
        r = run( dir, "a.txt", "b.txt", "-cbase.txt", "-b" );
        assertEquals( 1, r.exit, r.out );
        assertTrue( r.out.contains( "Result file must be specified as a parameter" ), r.out );

        // These are the same inputs, with options placed before and between the file names; the
        // clean merge a X c Y is written to out.txt, which the first run did not create.
        r = run( dir, "-b", "a.txt", "-cbase.txt", "-rout.txt", "b.txt" );
        assertEquals( 0, r.exit, r.out );
        assertEquals( "a\nX\nc\nY\n", read( dir, "out.txt" ) );

        // Only one input file is given, so the tool prints its usage line and exits with 1.
        r = run( dir, "a.txt", "-b", "-rout.txt" );
        assertEquals( 1, r.exit, r.out );
        assertTrue( r.out.contains( "usage: oracle.repos.tools.file.Merge" ), r.out );
    }

    @Test
    void modulesAreMergedWhenAllSubclassPathsAreGiven() throws Exception
    {
        // A small module with a title property and one block DEPT. Version a renames the title;
        // version b replaces the inner "end\nend" (the block's end followed by the module's end)
        // so that a second block LOC is inserted before the module closes.
        String base = "begin FormModule EMP\n  s TITLE_PTID Employees\n  begin BLOCK_PTID Block DEPT\n  end\nend\n";
        write( dir, "base.fmb", base );
        write( dir, "a.fmb", base.replace( "Employees", "Staff" ) );
        write( dir, "b.fmb", base.replace( "end\nend", "end\n  begin BLOCK_PTID Block LOC\n  end\nend" ) );
        // -fp1, -fp2 and -fpc are given, one for each input and the ancestor, as the test name
        // requires. The merged module must hold the renamed title and both blocks.
        MergeRun r = run( dir, "a.fmb", "b.fmb", "-cbase.fmb", "-rout.fmb", "-fp1", "-fp2", "-fpc" );
        assertEquals( 0, r.exit, r.out );
        assertTrue( r.out.contains( "Merge result successfully saved into out.fmb" ), r.out );
        String out = read( dir, "out.fmb" );
        assertTrue( out.contains( "s TITLE_PTID Staff" ) && out.contains( "Block DEPT" ) && out.contains( "Block LOC" ), out );
    }
}
