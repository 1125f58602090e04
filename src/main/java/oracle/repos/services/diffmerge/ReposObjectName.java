package oracle.repos.services.diffmerge;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import oracle.repos.services.GID;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.PropertyDefinitionList;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.data.PropertyDefinition;
import oracle.repos.tools.cws.log.CWLog;

/**
* This utility contains methods for getting the descriptor
* of a data element and resolving a GID to a name or label.
*/
public class ReposObjectName {
   /**
    * Maps an IRID to its resolved name, or to the GID itself when no name could be found, so
    * failed lookups are not retried; shared by all callers and only emptied by clearNameCache.
    */
   private final static Hashtable m_nameCache = new Hashtable();
   /**
    * Only stored and returned here; getDescriptor takes its own bDelay argument rather than
    * reading this flag.
    */
   private static boolean m_bDelayReferenceRead = false;

   public final static void clearNameCache() {
      m_nameCache.clear();
   }

   // simple ordered reference details population
   public final static void delayReferencePopulation(boolean bDelay) {
      m_bDelayReferenceRead = bDelay;
   }

   public final static boolean isDelayedPopulation() {
      return m_bDelayReferenceRead;
   }


   /**
    * Get the descriptor for a data element.
    *
    * The descriptor is built from the descriptor definitions of the
    * element type, joining the property values with '.'. Non-owning
    * reference properties are resolved to names using <CODE>jr_name</CODE>.
    * If no segment is found the name is read from <CODE>jr_name</CODE>.
    *
    * @param de DataElement.
    * @param bDelay if true, null is returned when the descriptor
    *               needs a non-owning reference.
    * @return String of the descriptor.
    */
   public final static String getDescriptor(DataElement de, boolean bDelay) {

      String strName = null;

      // The IRID is the cache key, while the repository fallback below looks the name up by IVID.
      GID irid = de.getId().getIRID();

      if (CWLog.TRACE_LEVEL_4)
         CWLog.trace(4, ReposObjectName.class, "getDescriptor() "+irid);

      try {
         MetaDataElement mde = de.getMetaDataElement();
         PropertyDefinitionList vecPropDefs;
         vecPropDefs = mde.getDescriptorDefinitions();
         if (vecPropDefs == null) {
            return strName;
         }

         // check the delay reference population property
         if( (bDelay) ) {
            for (int i =0;i<vecPropDefs.size();i++) {
               PropertyDefinition pd = (PropertyDefinition)vecPropDefs.elementAt(i);
               if (pd.isReferenceProperty()) {
                  if( !pd.isOwningAssociation() ) {
                     return null;
                  }
               }
            }
         }
         // try to construct desc from the definition
         boolean isFirstProperty = true;
         StringBuffer sb = new StringBuffer();
         for (int i =0;i<vecPropDefs.size();i++) {
            String segment = null;
            PropertyDefinition pd = (PropertyDefinition)vecPropDefs.elementAt(i);
            if (pd.isReferenceProperty()) {
               if (!pd.isOwningAssociation()) {

                  GID val = (GID) de.getProperty(pd.getName());
                  if (val != null && !val.isNull()) {
                     // The cached value may be "" for a name known to be unresolvable, which is
                     // non-null, so the segment is then simply skipped.
                     strName = getCachedName(val);
                     if (strName != null) {
                        segment = strName;
                     } else {
                        segment = ReposObjectName.getName(val,pd.getReferenceElement());
                        if (CWLog.TRACE_LEVEL_4)
                           CWLog.trace(4, ReposObjectName.class, "getDescriptor() (simple object) "+segment);
                     }
                  }

               }
            } else {
               Object val = de.getProperty(pd.getName());
               if (val != null)
                  segment = val.toString();
            }

            // Null or empty segments add no '.' separator, so properties "A", "", "B" give "A.B"
            // rather than "A..B".
            if (segment != null && segment.length()>0) {
               if (isFirstProperty) {
                  isFirstProperty = false;
               } else {
                  sb.append('.');
               }
               sb.append(segment);
            }
         }
         strName = sb.toString();

         // An element whose descriptor properties are all empty falls back to the repository name.
         if (strName.length() == 0) {
            // try to get name from repos
            strName = ReposObjectName.getName(de.getId().getIVID(), de.getMetaDataElement());
         }

         // Storing the IRID itself marks the name as unresolvable; getCachedName turns that marker
         // into "".
         if (strName != null) {
            m_nameCache.put(irid, strName);
         } else {
            m_nameCache.put(irid, irid);
         }
      } catch (Exception e) {
         e.printStackTrace();
         // a segment's name read before the failure is not the descriptor
         strName = null;
      }

      // Returns "" rather than null on lookup failure or exception, but null (not "") for the
      // early returns above.
      return strName == null ? "" : strName;
   }

   /**
    * Get the name or label of an object from the cache.
    * If not cached the label will be read from the repository
    * using the referenced connection.
    *
    * NOTE: This method blocks until the name has been read
    * from the repository.
    *
    * @param id the GID for which to get the name value
    * @param conn the reference connection.
    * @param typeID if the name is in a multivalued reference
    *               the typeID is the GID of the reference
    *               type.
    * @param bVLabel if true the method will try to get
    *                the <CODE>VLABEL</CODE> otherwise
    *                it will get the <CODE>NAME</CODE>.
    * @return the name value or null.
    */
   public final static String getCachedName(GID id,
                                            RepositoryConnection conn,
                                            GID typeID,
                                            boolean bVLabel
                                            )
   {
      // A cached "" is returned as is, so an id that once failed is never queried again through
      // this method.
      String cachedName = getCachedName(id);
      if (cachedName == null ) {
         cachedName = getName(id, conn, typeID, bVLabel);
      }
      return cachedName;
   }

   /**
    * Reads the path name through jr_name.get_path; with typeID the type is passed as an extra
    * argument and NAME is always used, ignoring bVLabel. Does not touch the cache and returns null
    * on any failure.
    */
   public final static String getName(GID id, RepositoryConnection conn, GID typeID, boolean bVLabel) {
      if (id == null || id.isNull()) {
         return null;
      }

      String strName = null;
      try {
         String sSQL = null;

         if (typeID != null) {
            sSQL = "BEGIN ? :=jr_name.get_path(?, ?, 'NAME' ); END;";
         } else if (bVLabel) {
            sSQL = "BEGIN ? :=jr_name.get_path(?,  'VLABEL' ); END;";
         } else {
            sSQL = "BEGIN ? :=jr_name.get_path(?,  'NAME' ); END;";
         }

         CallableStatement stmt = conn.getConnection().prepareCall(sSQL);
         try {
            stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            stmt.setBigDecimal(2, id.toBigDecimal());
            if (typeID != null)
               stmt.setBigDecimal(3, typeID.toBigDecimal());
            stmt.execute();

            strName = stmt.getString(1);
         } finally {
            stmt.close();
         }

         if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, ReposObjectName.class, "getNameFromRepos() "+strName);
      } catch (SQLException eSql) {
         // On a UTF-to-UCS conversion failure the same lookup is retried as a plain query, with
         // the values placed into the SQL text and the column read through NlsUtil.getString.
         if (NlsUtil.isUtfToUcsFailure(eSql)){
            try {
               String sSQL = null;

               if (typeID != null) {
                  sSQL = "select jr_name.get_path("
                        + id.toBigDecimal()
                        + ", "
                        + typeID.toBigDecimal()
                        + ", 'NAME' ) from sys.dual";
               } else if (bVLabel) {
                  sSQL = "select jr_name.get_path("
                        + id.toBigDecimal()
                        + ",  'VLABEL' ) from sys.dual";
               } else {
                  sSQL = "select jr_name.get_path("
                        + id.toBigDecimal()
                        + ",  'NAME' ) from sys.dual";
               }

               Statement stmt = conn.getConnection().createStatement();
               try {
                  ResultSet rs = stmt.executeQuery(sSQL);

                  if (rs.next()) {
                     strName = NlsUtil.getString(rs, 1);
                  } else
                     CWLog.trace(1, ReposObjectName.class, "could not get referenced name");
               } finally {
                  stmt.close();
               }
            } catch (Exception e2){
               CWLog.trace(1, ReposObjectName.class, "could not get referenced name   "+e2);
            }

            if (CWLog.TRACE_LEVEL_4)
               CWLog.trace(4, ReposObjectName.class, "getNameFromRepos() "+strName);
         }
         else
            CWLog.trace(1, ReposObjectName.class, "could not get referenced name  "+eSql);
      }catch(Exception e){
         CWLog.trace(1, ReposObjectName.class, "could not get referenced name   "+e);
      }
      return strName;
   }



   public final static String getName(GID irid, MetaDataElement type) {
      String strName = getCachedName(irid);
      if (strName != null) {
         return strName;
      } else {
         // try to get name from repos
         GID typeID = null;
         try {
            // Only secondary access types pass their own id as the type argument; any error while
            // checking leaves typeID null.
            if (type.isSecondaryAccessElement()) {
               typeID = type.getId();
            }
         } catch (Throwable t) {}
         strName = ReposObjectName.getName(irid, type.getConnection(), typeID, false);
         if (strName != null) {
            m_nameCache.put(irid, strName);
         } else {
            m_nameCache.put(irid, irid);
         }
      }
      // Like getDescriptor, a failed lookup is cached as the id marker and returned as "".
      return (strName == null) ? "" : strName;
   }

   /**
    * Null and null GIDs are never looked up and yield null, which callers treat as not cached.
    */
   private final static String getCachedName(GID id) {
      if (id == null || id.isNull()) {
         return null;
      }

      String strName = null;
      Object o = m_nameCache.get(id);
      if (o != null) {
         // an entry equal to the id marks a name that could not be resolved
         if (o.equals(id)) {
            strName ="";
         } else {
            strName = (String) o;
         }
      }
      return strName;
   }
}
