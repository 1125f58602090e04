/*
 * Loads plain-text content as delta lists of lines and writes a delta table back to a repository
 * version by upload. Content comes either from a repository file version through the file service
 * or from a local file. Both loaders peek at the first two bytes for a UTF-16 byte order mark,
 * reopen the source, and pass a reader to the inherited line reader. Diffing reuses the superclass
 * file comparison and then marks updates. The filter and repository connection are fixed when an
 * instance is built, and a shared instance is available through getInstance.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Date;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.CSimpleReposObject;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CDeltaTableInputStream;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IFilter;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.file.FileService;
import oracle.repos.services.file.FileServiceException;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

public class CTextDeltaMgr extends CFileDeltaMgr implements IDeltaMgr
{
   /**
    * Maximum allowed line length.
    */
   protected int m_nMaxLineLength = 256;

   /* trick: make one instance of the class... but not prevent people from
   creating new instances.*/

   public CTextDeltaMgr()
   {
      // The filter is built once from default text options, and getFilter hands back this same
      // object on every call.
      TextDiffOptions options = new TextDiffOptions();
      m_filter = new CSimpleFilter( options );
      // The connection is captured only here, so this instance keeps using it even if the registry
      // later holds a different one.
      m_connection = CDeltaReg.getRepositoryConnection();
    }

   /**
    * Created by the first getInstance call and returned unchanged by every later call.
    */
   private static CTextDeltaMgr m_instance = null;

   public static CTextDeltaMgr getInstance()
   {
      if ( m_instance == null )
      {
         m_instance = new CTextDeltaMgr();
      }
      return m_instance;
   }

   public IFilter getFilter()
   {
      return m_filter;
   }

   /**
    * Builds a delta list for object nID at version nVer. It sets the display name, type and table
    * from the object record and reports progress if a dialog is given. It then downloads the file
    * content and reads it line by line into the list. File service errors are rethrown as the
    * exception from getCWException.
    */
   public IDeltaTable retrieveReposObject( Number nID, Number nVer, ProgressDialog pd ) throws Exception
   {
      String strBase = "";
      RID rid = new RID( nID, nVer );
      BufferedReader readerBase = null;
      CDeltaList deltaList = new CDeltaList(this);
      FileService fs = null;
      try {
         CSimpleReposObject ob = new CSimpleReposObject( m_connection, nID, nVer);
         VersionService vs = m_connection.getVersionService();
         // With label-style version formats the object's string form is the name; otherwise the
         // object name is followed by a space and the version's branch info.
         if( vs.getVersionFormat().equals("VLABEL" ) )
         {
            deltaList.setName(ob.toString());
         }
         else
         {
            deltaList.setName(ob.getName() + " " + vs.getVersionInfo(new GID(nVer), "BRANCH"));
         }
         deltaList.setType(ob.getTypeNls());
         deltaList.SetTable(ob.getType());
         deltaList.SetID( nID );
         deltaList.SetVer( nVer );

         // pd is optional; null skips all progress reporting.
         if ( pd != null )
         {
            pd.reset();
            pd.step( 0, deltaList.getName() );
         }
         fs = new FileService( m_connection );
         InputStream is = fs.getDownloadStream(rid);
         // Only two bytes are peeked; a short read, such as an empty file returning -1, keeps the
         // default decoding.
         boolean useUnicodeEncoding =false;
         byte bytes[] = new byte[2];
         int i = is.read(bytes);
         // a UTF-16 byte order mark (either endianness) selects the Unicode reader
         if( i == 2 && (((bytes[0] == (byte)0xFF )&& (bytes[1] == (byte)0xFE) ) || ((bytes[0] == (byte)0xFE) && (bytes[1] == (byte)0xFF))))
         {
            useUnicodeEncoding = true;
            deltaList.setUnicode(true);
         }
         // The peek consumed the first bytes, so the file is downloaded again from the start; the
         // Unicode decoder needs the mark to choose byte order, and the default path would
         // otherwise lose the first characters.
         fs.close();
         fs = new FileService( m_connection );
         is = fs.getDownloadStream(rid);
         // Java's "Unicode" charset reads the byte order mark to choose big- or little-endian;
         // without a mark the platform default charset decodes the text.
         InputStreamReader isr = useUnicodeEncoding ? new InputStreamReader(is,"Unicode")
                                                    : new InputStreamReader(is);
         readerBase = new BufferedReader(isr);
         readLines(this, readerBase, deltaList);
      } catch ( FileServiceException fsx ) {
          throw fsx.getCWException();
      } catch ( Exception e ) {
          throw e;
      } finally {
         // Closes the second file service on every exit path; a failure while closing is converted
         // and thrown, replacing any exception already in flight.
         try {
            if ( fs != null ) {
               fs.close();
               fs = null;
            }
         } catch ( FileServiceException fsx ) {
            throw fsx.getCWException();
         } 
      }
      return deltaList;
   };

   private static void readTable( CDeltaList dl, BufferedReader reader ) throws Exception
   {
      String strLine = null;
      int i = 0;

      while ( (strLine = reader.readLine()) != null )
      {
         CTxtDeltaRow txtdr = new CTxtDeltaRow( dl.getDeltaManager() );
         txtdr.iOrd  = i;
         txtdr.dwFlags |= CDeltaRow.ATOMIC;
         txtdr.nID   = dl.getID();
         txtdr.nVer  = dl.getVer();
         txtdr.cDelta = '=';
         txtdr.iBaseOrd         = 0;
         txtdr.nContentsID      = null;
         txtdr.nContentsVer     = null;
         txtdr.nContentsNdx     = i;
         txtdr.nContentsSize    = 0L;
         txtdr.strContents      = strLine;
         dl.Add( txtdr );
         i++;
      }
   };

   public IRegistry getRegistry()
   {
      return CDeltaReg.getRegistry();
   }

   public CDeltaList GetDeltas( String strType, Number nBaseID,
         Number nBaseVer, Number nCont1ID, Number nCont1Ver,
         Number nCont2ID, Number nCont2Ver )
   {
      return null;
   }

   /**
    * dtOriginal is not used; the result is uploaded over its own ID and version.
    */
   public void save(IBasicObject dtResult, IBasicObject dtOriginal) throws Exception {
      saveAs(dtResult, dtResult.getID(), dtResult.getVer());
   }
   
   /**
    * Streams the table's rows through CDeltaTableInputStream into the file stored at nID/nVer; ob
    * must be an IDeltaTable or the cast throws ClassCastException.
    */
   public void saveAs( IBasicObject ob,
         Number nID, Number nVer)
         throws Exception
   {
      RID rid = new RID( nID, nVer);
      IDeltaTable dt = (IDeltaTable)ob;
      InputStream is =  new CDeltaTableInputStream(dt); 
      FileService fs = null;

      try {
         fs = new FileService( m_connection );
         fs.uploadToRID( is, rid, 0L);
      } catch (FileServiceException fsx) {
         throw fsx.getCWException();
      } finally {
         try {
            if (fs!=null) {
               fs.close();
               fs=null;
            }
         } catch (FileServiceException fsx) {
            throw fsx.getCWException();
         }
      }
   };

 /**
  * Compares the two files with the superclass logic, then runs markUpdates on the resulting table
  * before returning it.
  */
 public IDeltaTable getDeltaInfo(IBasicObject obBase, IBasicObject obContributor, boolean bCloneResult)
   {
      IDeltaTable dl = super.getFileDeltaInfo(obBase, obContributor, bCloneResult);
      markUpdates(dl);
      return dl;
  }

  /**
   * Failures here are traced through Dbg and not rethrown, unlike save, which lets them propagate.
   */
  public void Save(CDeltaList dlResult, CDeltaList dlOriginal) 
   {
      try {
       saveAs(dlResult, dlResult.getID(), dlResult.getVer());
      }
      catch (Exception e)
      {
         Dbg.trace(e);
      }
         
  }
   /**
    * Convert a formatted text string into a delta list.
    */
   public static void stringToList( CDeltaList dl, String strMLT )
         throws Exception
   {
      // A null string leaves the list unchanged; lines are parsed with the list's own delta
      // manager.
      if ( strMLT != null )
      {
         Reader reader = new StringReader( strMLT );
         readLines( dl.getDeltaManager(), reader, dl );
      }
   };

   /**
    * Convert a DeltaList into a formatted text string.
    */
   public static String listToString( CDeltaList dl, String strLineBreak )
         throws Exception
   {
      Writer writer = new StringWriter();
      String strLine = null;

      // Rows are written by the inherited writeLines, with strLineBreak passed as the separator.
      writeLines( writer, dl, strLineBreak );

      return writer.toString();
   };

   /**
    * Get the native line break for the string.
    */
   public static String getLineBreak( String str, String strDefault )
   {
      // Only the first '\n' decides. For "a\r\nb" it is found at 2 and char 1 is '\r', giving
      // "\r\n". For "\nx" it is at 0, giving "\n". Text with no '\n' returns strDefault, and a
      // null str throws NullPointerException.
      int i = str.indexOf( '\n' );
      if ( i < 0 )
      {
         return strDefault;
      }
      if ( i > 0 )
      {
         // The i > 0 guard keeps charAt from reading index -1 when the string starts with '\n'.
         i--;
         if ( str.charAt( i ) == '\r' )
         {
            return "\r\n";
         }
      }

      return "\n";
   }

   /**
    * Current wall-clock time as a SQL Timestamp, with the millisecond precision of Date.
    */
   protected Timestamp getOSTimestamp()
   {
      Date date = new Date();
      return new Timestamp( date.getTime() );
   }

   private  IFilter m_filter;
   RepositoryConnection m_connection = null;

  /**
   * Reads a local file into a new delta list carrying the given name, ID and version, using the
   * same byte-order-mark peek and reopen as the repository loader. Errors are traced at trace
   * level 4 and rethrown. The finally closes whichever stream fr last held.
   */
  public CDeltaList getFile(String strFileName, Number nID, Number nVer)
    throws Exception
  {
    CDeltaList dl = new CDeltaList( this );
    dl.setName(strFileName);
    dl.setID(nID);
    dl.setVer(nVer);
    int iOrd = 0;

     BufferedReader br = null;
     FileInputStream fr = null;

     try {
        fr = new FileInputStream(strFileName);
         boolean useUnicodeEncoding =false;
         byte bytes[] = new byte[2];
         int i = fr.read(bytes);
         // a UTF-16 byte order mark (either endianness) selects the Unicode reader
         if( i == 2 && (((bytes[0] == (byte)0xFF )&& (bytes[1] == (byte)0xFE) ) || ((bytes[0] == (byte)0xFE) && (bytes[1] == (byte)0xFF))))
         {
            useUnicodeEncoding = true;
            dl.setUnicode(true);
         }
         fr.close();
         fr = new FileInputStream(strFileName);
         InputStreamReader isr = useUnicodeEncoding ? new InputStreamReader(fr,"Unicode")
                                                    : new InputStreamReader(fr);
         br = new BufferedReader(isr);
         readLines( this, br, dl );
     } catch (Exception e) {
         if(Dbg.TRACE_LEVEL_4) Dbg.trace(e);
      throw e;
     } finally {
         if (fr!=null) {
         fr.close();
         }
     }
     return dl;
  }

  public IDeltaTable retrieveOSObject(String fileName) throws Exception
  {
      // A local file has no repository identity, so a fixed ID 1 and version 1 are attached.
      Integer nID = new Integer(1);
      Integer nVer1  = new Integer(1);

      return getFile( fileName, nID, nVer1 );
   }
}
