/*
 * Runs Merge.main in a new process of the current JVM's java binary with the test's class path,
 * using the given directory as working directory and as user.home. The child's standard input is
 * closed, and its error output is merged into standard output. run returns the exit code and all
 * output as UTF-8 text. write and read put and fetch files in that directory.
 */
package oracle.repos.tools.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs Merge.main in a child JVM, in a directory that is also its user home. */
final class MergeRun
{
    final int exit;
    final String out;

    private MergeRun( int exit, String out )
    {
        this.exit = exit;
        this.out = out;
    }

    static MergeRun run( Path dir, String... args ) throws IOException, InterruptedException
    {
        List<String> cmd = new ArrayList<>( Arrays.asList(
            System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java",
            "-Duser.home=" + dir, "-cp", System.getProperty( "java.class.path" ), Merge.class.getName() ) );
        cmd.addAll( Arrays.asList( args ) );
        // redirectErrorStream(true) sends error output into the same stream, so one read collects
        // everything in order.
        Process p = new ProcessBuilder( cmd ).directory( dir.toFile() ).redirectErrorStream( true ).start();
        // Closing standard input means a Merge that reads from the console sees end of input and
        // does not wait forever.
        p.getOutputStream().close();
        // readAllBytes returns only when the child closes its output, normally when it exits, so
        // the wait below mostly covers a child that closed its output but kept running.
        String out = new String( p.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
        // A child still running after 60 seconds is killed, and the test fails with what it
        // printed.
        if ( !p.waitFor( 60, TimeUnit.SECONDS ) )
        {
            p.destroyForcibly();
            throw new AssertionError( "Merge did not end:\n" + out );
        }
        return new MergeRun( p.exitValue(), out );
    }

    static void write( Path dir, String name, String text ) throws IOException
    {
        // Files.writeString encodes as UTF-8, and read below decodes the same way.
        Files.writeString( dir.resolve( name ), text );
    }

    static String read( Path dir, String name ) throws IOException
    {
        return Files.readString( dir.resolve( name ) );
    }
}
