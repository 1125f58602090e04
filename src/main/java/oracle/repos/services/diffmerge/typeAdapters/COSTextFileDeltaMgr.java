package oracle.repos.services.diffmerge.typeAdapters;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

/**
 * 	The COSTextFileDeltaMgr is used to create
 *  CDeltaList objects for text files in the
 *  operating system's file system.
 *
 */
public class COSTextFileDeltaMgr extends CFileDeltaMgr implements IDeltaMgr
{
 /**
 * Construct the COSTextFileDeltaMgr object.
 *
 * @param	nMaxLineLength the maximum number of chars in a line.  Currently
 *				not used.
 */
	public COSTextFileDeltaMgr(int nMaxLineLength)
	{
		// The value is stored but nothing in this class reads it; line length is not enforced
		// while reading.
		m_nMaxLineLength = nMaxLineLength;
		if (Dbg.TRACE_LEVEL_4) Dbg.trace("");
	}

	/*
	 *  Not implemented
	 */
	public CDeltaList GetDeltas(String strType, Number nBaseID, Number nBaseVer, Number nCont1ID, Number nCont1Ver, Number nCont2ID, Number nCont2Ver){return null;};
	/**
	 * Empty, so save and saveAs below write nothing.
	 */
	public void Save(CDeltaList dlResult, CDeltaList dlOriginal){};
	public IRegistry getRegistry(){return null;}
	
	/*
	 *  Writes a Delta List to a file.
	 *  @param dl a delta table to write
	 *  @param strFileName the file name
	 */
	public void saveFile(IDeltaTable dl, String strFileName) throws Exception
	{
		Writer fw = null;
		try
		{
			// A list read from a UTF-16 file is written back as "Unicode" (with a byte order mark),
			// anything else in the platform default encoding.
			fw = (dl instanceof CDeltaList && ((CDeltaList)dl).getUnicode())
				? new OutputStreamWriter(new FileOutputStream(strFileName), "Unicode")
				: new FileWriter(strFileName);
			writeLines(fw, dl);
		}
		catch(Exception e)
		{
			 if (Dbg.TRACE_LEVEL_4) Dbg.trace(e);
			 throw e;
		}
		finally
		{
			// The writer is closed on both success and failure; a failure in close itself replaces
			// any exception rethrown from the catch block.
			if (fw != null)
			{
				if (Dbg.TRACE_LEVEL_4) Dbg.trace("closing writer");
				fw.close();
			}
		}
		if (Dbg.TRACE_LEVEL_4) Dbg.trace("COSTextFileDeltaMgr::saveFile() completed");
	}

	/*
	 * Reads a text file into a CDeltaList.  A UTF-16 byte order mark selects
	 * the "Unicode" encoding, otherwise the platform default is used.
	 * @param strFileName the file name
	 * @param nID the ID of the item
	 * @param nVer the version of the item
	 * @return CDeltaList the delta list
	 * @throws Exception
	 */
    public CDeltaList getFile(String strFileName,
								Number nID,
								Number nVer) throws Exception
	{
		CDeltaList dl = new CDeltaList(this);

		dl.setName(strFileName);
		dl.setID(nID);
		dl.setVer(nVer);

		int iOrd = 0;
		// This stream is opened only to be closed in the finally block; it also makes a missing
		// file throw before the try, so nothing is traced in that case.
		FileInputStream fis = new FileInputStream(strFileName);
		FileInputStream fr = null;
		BufferedReader br = null;

		try
		{
			fr = new FileInputStream(strFileName);
			boolean useUnicodeEncoding = false;
		    byte[] bytes = new byte[2];
		    // Fewer than two bytes, including an empty file, leaves i below 2 and selects the
		    // default encoding.
		    int i =	fr.read(bytes);
			
			// As signed bytes, -1 and -2 are 0xFF and 0xFE, so either byte order mark of UTF-16
			// matches.
			if (i == 2 && ((bytes[0] == -1 && bytes[1] == -2) || (bytes[0] == -2 && bytes[1] == -1)))
			{
				useUnicodeEncoding = true;
				dl.setUnicode(true);
		    }
			fr.close();
	        // The stream is reopened so the reader starts at the first byte; the "Unicode" charset
	        // consumes the byte order mark itself and picks the byte order from it.
	        fr = new FileInputStream(strFileName);
	        InputStreamReader isr = (useUnicodeEncoding) ? new InputStreamReader(fr, "Unicode") : new InputStreamReader(fr);
	        br = new BufferedReader(isr);
			readLines(this, br, dl);
		}
		catch(Exception e)
		{
			 if (Dbg.TRACE_LEVEL_4) Dbg.trace(e);
			 throw e;
		}
		finally
		{
			if (fr != null)
				fr.close();
			if (fis != null)
				fis.close();
			if (br != null)
				br.close();
		}
		return dl;
    }

 	/**
 	 * Gets a delta list to compare for a given repos object
 	 * @param nID IRID associated with object
 	 * @param nVer IVID associated with object
 	 * @param pd a progress dialog window that may be updated during remote operations
 	 */
    public IDeltaTable retrieveReposObject(Number nID,
								  	       Number nVer,
								  	       ProgressDialog pd) throws Exception
	{
		return null;
	}
	
	 public IDeltaTable retrieveOSObject(String fileName) throws Exception
	 {
		// A file from the operating system has no repository identity, so ID and version are both
		// fixed at 1.
		Integer nID  = new Integer(1);
		Integer nVer1 = new Integer(1);
		
		return getFile(fileName,nID,nVer1);
	}

	/*
	 *  Gets the delta info for the object 
	 *  @param obBase IBasicObject representing the base version 
	 *  @param obContributor IBasicObject representing the Contributor version
	 *  @param bCloneResult if the result is true, the delta table is cloned.
	 *  @return The IDeltaTable representing the delta between obBase and obContributor 			
	 */		
	public IDeltaTable getDeltaInfo(IBasicObject obBase, IBasicObject obContributor, boolean bCloneResult)
	{
		IDeltaTable dl = super.getDeltaInfo(obBase, obContributor, bCloneResult);
		// Updates are marked after the base class computes the delta, so they apply to the
		// returned table, cloned or not.
		markUpdates(dl);
		return dl;
	}

	/*
	 *  Saves the given IBasicObject over the IBasicObject specified by its ID and Version #
	 *  @param obModified IBasicObject to save
	 *  @param obOriginal IBasicObject which is being saved over 
	 */	
	public void save(IBasicObject obModified, IBasicObject obOriginal) throws Exception
	{
		Save((CDeltaList)obModified,(CDeltaList)obOriginal);
	}
	
	/*
	 *  "Saves" the given IBasicObject using references the supplied ID and Version #
	 *  @param ob IBasicObject to save
	 *  @param nID the ID of the target object
	 *  @param nVer the Version of the target object.
	 */	
	
	public void saveAs(IBasicObject ob, Number nID, Number nVer) throws Exception
	{
		// The cast fails with ClassCastException unless getDeltaTable returns a CDeltaList; nID
		// and nVer are ignored.
		Save((CDeltaList)ob.getDeltaTable(),null);
	}
	
    protected int m_nMaxLineLength = 256;
}
