/*
 * Wraps one persistent server-side class, named by CACHE_CLASS_NAME, as a Java object. Instances
 * either wrap a CacheObject the caller already holds or get a new one from a SysDatabase. Every
 * property accessor then reads or writes through the inherited mInternal object, using a fixed
 * ii/jj/kk index triple plus the property name. Static helpers open, delete and test stored
 * objects by Id or Oid. The sys_ methods forward to server class methods by packing arguments into
 * Dataholder arrays for Database.runClassMethod, and calls that return a status hand it to
 * Database.parseStatus.
 */
package com.selberix.classes.Dictionary;

import com.selberix.cache.CacheObject;
import com.selberix.cache.Dataholder;
import com.selberix.cache.SysDatabase;
import com.selberix.classes.CacheGeneric;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheQuery;
import com.selberix.objects.Database;
import com.selberix.objects.Id;
import com.selberix.objects.Oid;
import com.selberix.objects.SList;
import com.selberix.objects.StringHolder;
import com.selberix.objects.reflect.CacheClass;

public class StorageSQLMapDataDefinition extends Persistent {
   /**
    * Server class name used by every static and instance call here; query_Extent repeats it inside
    * a literal query name, so a rename must touch both places.
    */
   private static String CACHE_CLASS_NAME
      = "%Dictionary.StorageSQLMapDataDefinition";
   /**
    * Each property has an ii/jj/kk triple: getters pass ii and jj, while setters and the
    * checkXValid methods pass all three. For every property except parent, ii and kk are equal and
    * jj is 0.
    */
   private static int ii_Delimiter = 3;
   private static int jj_Delimiter = 0;
   private static int kk_Delimiter = 3;
   private static int ii_Name = 4;
   private static int jj_Name = 0;
   private static int kk_Name = 4;
   private static int ii_Node = 5;
   private static int jj_Node = 0;
   private static int kk_Node = 5;
   private static int ii_Piece = 6;
   private static int jj_Piece = 0;
   private static int kk_Piece = 6;
   private static int ii_RetrievalCode = 7;
   private static int jj_RetrievalCode = 0;
   private static int kk_RetrievalCode = 7;
   /**
    * parent is the one triple whose ii (9) and kk (8) differ, so its getter and setter address it
    * with different first values.
    */
   private static int ii_parent = 9;
   private static int jj_parent = 0;
   private static int kk_parent = 8;
   
   /**
    * Wraps a CacheObject the caller already holds, passing it to Persistent unchanged.
    */
   public  StorageSQLMapDataDefinition( CacheObject o ) throws CacheException {
      super( o );
   }
   
   /**
    * Asks the database for a new object of the server class; d must really be a SysDatabase or the
    * cast throws ClassCastException.
    */
   public  StorageSQLMapDataDefinition( Database d )
         throws CacheException {
      super( ((SysDatabase)d).newCacheObject( CACHE_CLASS_NAME ) );
   }
   
   /**
    * Opens the stored object by the string form of v and returns the Java instance built from it;
    * the declared type is RegisteredObject, so callers that need the accessors must cast it.
    */
   public static RegisteredObject _open( Database d, Id v )
         throws CacheException {
      return (RegisteredObject)((SysDatabase)d)
         .openCacheObject( CACHE_CLASS_NAME, v.toString() )
         .newJavaInstance();
   }
   
   /**
    * Same as the Id overload, but passes a concurrency value through to openCacheObject.
    */
   public static RegisteredObject _open( Database d, Id v, int concurrency )
         throws CacheException {
      return (RegisteredObject)((SysDatabase)d)
         .openCacheObject( CACHE_CLASS_NAME
         , v.toString()
         , concurrency )
         .newJavaInstance();
   }
   
   /**
    * Opens by object id, passing oid.getData() rather than a string id.
    */
   public static RegisteredObject _open( Database d, Oid oid )
         throws CacheException {
      return (RegisteredObject)((SysDatabase)d)
         .openCacheObject( CACHE_CLASS_NAME, oid.getData() )
         .newJavaInstance();
   }
   
   public static RegisteredObject _open( Database d, Oid oid
         , int concurrency )
         throws CacheException {
      return (RegisteredObject)((SysDatabase)d)
         .openCacheObject( CACHE_CLASS_NAME, oid.getData()
         , concurrency )
         .newJavaInstance();
   }
   
   /**
    * Deletes through SysDatabase.deleteObject directly, unlike sys_DeleteId, which runs a server
    * class method and checks its status.
    */
   public static void delete( Database d, Id v )
         throws CacheException {
      ((SysDatabase)d).deleteObject( CACHE_CLASS_NAME, v );
   }
   
   public static void delete( Database d, Id v, int concurrency )
         throws CacheException {
      ((SysDatabase)d).deleteObject( CACHE_CLASS_NAME, v, concurrency );
   }
   
   /**
    * Underscore-named aliases that forward to delete with the same arguments.
    */
   public static void _deleteId( Database d, Id v )
         throws CacheException {
      delete(d, v );
   }
   
   public static void _deleteId( Database d, Id v, int concurrency )
         throws CacheException {
      delete(d, v, concurrency );
   }
   
   public static boolean exists( Database d, Id v )
         throws CacheException {
      return ((SysDatabase)d).existsObject( CACHE_CLASS_NAME, v );
   }
   
   /**
    * Boxes the primitive result of exists into a Boolean object.
    */
   public static Boolean _existsId( Database d, Id v )
         throws CacheException {
      return new Boolean(exists(d, v ));
   }
   
   public static String getCacheClassName() {
      return CACHE_CLASS_NAME;
   }
   
   public  CacheClass getCacheClass() throws CacheException {
      return mInternal.getCacheClass();
   }
   
   /**
    * Passes the Java class to compare against. The Class is looked up once through classForName
    * and kept in storageSQLMapDataDefinitionClass for later calls.
    */
   public static void checkAllFieldsValid( Database d )
         throws CacheException {
      CacheGeneric.checkAllFieldsValid
         ( d
         , CACHE_CLASS_NAME
         , null != storageSQLMapDataDefinitionClass ? storageSQLMapDataDefinitionClass : ( storageSQLMapDataDefinitionClass = classForName( "com.selberix.classes.Dictionary.StorageSQLMapDataDefinition" ) )
         );
   }
   
   /**
    * The Oid overload delegates to Persistent.exists with this class name, whereas the Id overload
    * calls SysDatabase.existsObject.
    */
   public static boolean exists( Database d, Oid oid )
         throws CacheException {
      return Persistent.exists( d, oid, CACHE_CLASS_NAME );
   }
   
   public static void checkAllMethods( Database d )
         throws CacheException {
      CacheGeneric.checkAllMethods
         ( d
         , CACHE_CLASS_NAME
         , null != storageSQLMapDataDefinitionClass ? storageSQLMapDataDefinitionClass : ( storageSQLMapDataDefinitionClass = classForName( "com.selberix.classes.Dictionary.StorageSQLMapDataDefinition" ) )
         );
   }
   
   /**
    * Each checkXValid passes the property name with its full ii/jj/kk triple to
    * CacheGeneric.checkZobjValid.
    */
   public static void checkDelimiterValid( Database d )
         throws CacheException {
      CacheGeneric.checkZobjValid( d
         , CACHE_CLASS_NAME, "Delimiter", ii_Delimiter, jj_Delimiter, kk_Delimiter );
   }
   
   public  String getDelimiter()
         throws CacheException {
      // Reads with ii and jj only and passes 0 as the flag before the name; the value comes back
      // as a String via getString.
      return mInternal.getProperty( ii_Delimiter, jj_Delimiter, 0, "Delimiter" )
         .getString();
   }
   
   public  void setDelimiter( String val )
         throws CacheException {
      // val goes into the Dataholder unchanged, including null, and is written with the same 0
      // flag the getter uses.
      Dataholder tmp_val = new Dataholder( val );
      mInternal.setProperty( ii_Delimiter, jj_Delimiter, kk_Delimiter, 0, "Delimiter"
         , tmp_val );
   }
   
   public static void checkNameValid( Database d )
         throws CacheException {
      CacheGeneric.checkZobjValid( d
         , CACHE_CLASS_NAME, "Name", ii_Name, jj_Name, kk_Name );
   }
   
   public  String getName()
         throws CacheException {
      return mInternal.getProperty( ii_Name, jj_Name, 0, "Name" )
         .getString();
   }
   
   public  void setName( String val )
         throws CacheException {
      Dataholder tmp_val = new Dataholder( val );
      mInternal.setProperty( ii_Name, jj_Name, kk_Name, 0, "Name"
         , tmp_val );
   }
   
   public static void checkNodeValid( Database d )
         throws CacheException {
      CacheGeneric.checkZobjValid( d
         , CACHE_CLASS_NAME, "Node", ii_Node, jj_Node, kk_Node );
   }
   
   public  String getNode()
         throws CacheException {
      return mInternal.getProperty( ii_Node, jj_Node, 0, "Node" )
         .getString();
   }
   
   public  void setNode( String val )
         throws CacheException {
      Dataholder tmp_val = new Dataholder( val );
      mInternal.setProperty( ii_Node, jj_Node, kk_Node, 0, "Node"
         , tmp_val );
   }
   
   public static void checkPieceValid( Database d )
         throws CacheException {
      CacheGeneric.checkZobjValid( d
         , CACHE_CLASS_NAME, "Piece", ii_Piece, jj_Piece, kk_Piece );
   }
   
   public  String getPiece()
         throws CacheException {
      return mInternal.getProperty( ii_Piece, jj_Piece, 0, "Piece" )
         .getString();
   }
   
   public  void setPiece( String val )
         throws CacheException {
      Dataholder tmp_val = new Dataholder( val );
      mInternal.setProperty( ii_Piece, jj_Piece, kk_Piece, 0, "Piece"
         , tmp_val );
   }
   
   public static void checkRetrievalCodeValid( Database d )
         throws CacheException {
      CacheGeneric.checkZobjValid( d
         , CACHE_CLASS_NAME, "RetrievalCode", ii_RetrievalCode
         , jj_RetrievalCode, kk_RetrievalCode );
   }
   
   public  String getRetrievalCode()
         throws CacheException {
      return mInternal.getProperty( ii_RetrievalCode, jj_RetrievalCode, 0, "RetrievalCode" )
         .getString();
   }
   
   public  void setRetrievalCode( String val )
         throws CacheException {
      Dataholder tmp_val = new Dataholder( val );
      mInternal.setProperty( ii_RetrievalCode, jj_RetrievalCode, kk_RetrievalCode, 0, "RetrievalCode"
         , tmp_val );
   }
   
   public static void checkparentValid( Database d )
         throws CacheException {
      CacheGeneric.checkZobjValid( d
         , CACHE_CLASS_NAME, "parent", ii_parent, jj_parent, kk_parent );
   }
   
   /**
    * Returns the related parent object rather than a string, so it reads with flag 1 where the
    * string getters pass 0.
    */
   public  StorageSQLMapDefinition getparent()
         throws CacheException {
      // Asks the result for a CacheObject instead of a String.
      CacheObject obj_ = mInternal.getProperty
         ( ii_parent, jj_parent, 1, "parent" )
            .getCacheObject();
      // No parent stored: return null rather than calling newJavaInstance on null.
      if ( null == obj_ ) {
         return null;
      }
      
      // The cast assumes the stored object's Java instance is a StorageSQLMapDefinition; any other
      // type throws ClassCastException.
      return ( StorageSQLMapDefinition)obj_.newJavaInstance();
   }
   
   public  void setparent( StorageSQLMapDefinition val )
         throws CacheException {
      // val may be null; it is wrapped as is and written with flag 1, matching getparent.
      Dataholder tmp_val = new Dataholder( val );
      mInternal.setProperty( ii_parent, jj_parent, kk_parent, 1, "parent"
         , tmp_val );
   }
   
   /**
    * Each sys_ method builds a Dataholder array in parameter order and runs the server class
    * method with the matching percent-prefixed name. The empty array here sends %BuildIndices no
    * arguments.
    */
   public static void sys_BuildIndices( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%BuildIndices", p_val_
         , 0 ) );
   }
   
   /**
    * Sends PLConcurrency as the only argument.
    */
   public static void sys_BuildIndices( Database d, SList PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%BuildIndices", p_val_
         , 0 ) );
   }
   
   public static void sys_CheckUnique( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%CheckUnique", p_val_
         , 0 ) );
   }
   
   public static void sys_CheckUnique( Database d, SList PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%CheckUnique", p_val_
         , 0 ) );
   }
   
   /**
    * Returns the string result directly, with no parseStatus step.
    */
   public static String sys_ClassName( Database d, Boolean pFullExtent
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( pFullExtent )
      };
      return d.runClassMethod( CACHE_CLASS_NAME
         , "%ClassName", p_val_
         , 0 )
            .getString();
   }
   
   public static void sys_Delete( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%Delete", p_val_
         , 0 ) );
   }
   
   /**
    * Overloads add arguments by position: oid first, then PLConcurrency.
    */
   public static void sys_Delete( Database d, Oid oid
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( oid )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%Delete", p_val_
         , 0 ) );
   }
   
   public static void sys_Delete( Database d, Oid oid, Integer PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( oid ),
         new Dataholder( PLConcurrency )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%Delete", p_val_
         , 0 ) );
   }
   
   /**
    * %DeleteExtent uses the runClassMethod form that takes pos_ and returns an array, with the
    * status in element 0. With an empty pos_, no argument is copied back.
    */
   public static void sys_DeleteExtent( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      int[] pos_ = new int[] {
      };
      p_val_ = d.runClassMethod( CACHE_CLASS_NAME
         , "%DeleteExtent", pos_
         , p_val_
         , 0 );
      d.parseStatus( p_val_[0] );
   }
   
   public static void sys_DeleteExtent( Database d, Integer PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency )
      };
      int[] pos_ = new int[] {
      };
      p_val_ = d.runClassMethod( CACHE_CLASS_NAME
         , "%DeleteExtent", pos_
         , p_val_
         , 0 );
      d.parseStatus( p_val_[0] );
   }
   
   public static void sys_DeleteExtent( Database d, Integer PLConcurrency
      , StringHolder PLGlobalName ) throws CacheException {
      // PLGlobalName must not be null: its value is read before the call and set after it.
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency ),
         Dataholder.create( PLGlobalName.value )
      };
      // pos_ lists the 1-based positions of arguments the server may change; 2 is PLGlobalName,
      // the second element of p_val_.
      int[] pos_ = new int[] {
         2
      };
      p_val_ = d.runClassMethod( CACHE_CLASS_NAME
         , "%DeleteExtent", pos_
         , p_val_
         , 0 );
      d.parseStatus( p_val_[0] );
      // The returned array puts the status at index 0 and the by-reference values after it, so
      // index 1 is the updated PLGlobalName.
      PLGlobalName.set( p_val_[1].getString() ); 
   }
   
   public static void sys_DeleteExtent( Database d, Integer PLConcurrency
      , StringHolder PLGlobalName, StringHolder PLRoutineBase
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency ),
         Dataholder.create( PLGlobalName.value ),
         Dataholder.create( PLRoutineBase.value )
      };
      // For example, pos_ {2, 3} marks PLGlobalName and PLRoutineBase, and the reply comes back as
      // [status, global name, routine base], read at indexes 0, 1 and 2.
      int[] pos_ = new int[] {
         2, 3
      };
      p_val_ = d.runClassMethod( CACHE_CLASS_NAME
         , "%DeleteExtent", pos_
         , p_val_
         , 0 );
      d.parseStatus( p_val_[0] );
      // Copy-back runs only after parseStatus returns; if it throws, both holders keep their input
      // values.
      PLGlobalName.set( p_val_[1].getString() ); 
      PLRoutineBase.set( p_val_[2].getString() ); 
   }
   
   /**
    * Takes id as a plain String, unlike delete, which takes an Id.
    */
   public static void sys_DeleteId( Database d, String id
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( id )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%DeleteId", p_val_
         , 0 ) );
   }
   
   public static void sys_DeleteId( Database d, String id, Integer PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( id ),
         new Dataholder( PLConcurrency )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%DeleteId", p_val_
         , 0 ) );
   }
   
   /**
    * Returns the server's answer read from the result Dataholder via getBoolean, without a
    * parseStatus step.
    */
   public static Boolean sys_Exists( Database d, Oid oid
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( oid )
      };
      return d.runClassMethod( CACHE_CLASS_NAME
         , "%Exists", p_val_
         , 0 )
            .getBoolean();
   }
   
   /**
    * Same as sys_Exists but identifies the object by a string id instead of an Oid.
    */
   public static Boolean sys_ExistsId( Database d, String id
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( id )
      };
      return d.runClassMethod( CACHE_CLASS_NAME
         , "%ExistsId", p_val_
         , 0 )
            .getBoolean();
   }
   
   public static String sys_GetParameter( Database d
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      return d.runClassMethod( CACHE_CLASS_NAME
         , "%GetParameter", p_val_
         , 0 )
            .getString();
   }
   
   /**
    * Sends parameterName as the only argument and returns the string result.
    */
   public static String sys_GetParameter( Database d, String parameterName
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( parameterName )
      };
      return d.runClassMethod( CACHE_CLASS_NAME
         , "%GetParameter", p_val_
         , 0 )
            .getString();
   }
   
   /**
    * Returns the result as an Integer, not a Boolean.
    */
   public static Integer sys_IsA( Database d, String clsName
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( clsName )
      };
      return d.runClassMethod( CACHE_CLASS_NAME
         , "%IsA", p_val_
         , 0 )
            .getInteger();
   }
   
   /**
    * Only a no-argument form of %KillExtent exists here.
    */
   public static void sys_KillExtent( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%KillExtent", p_val_
         , 0 ) );
   }
   
   public static String sys_PackageName( Database d
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      return d.runClassMethod( CACHE_CLASS_NAME
         , "%PackageName", p_val_
         , 0 )
            .getString();
   }
   
   public static void sys_PurgeIndices( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%PurgeIndices", p_val_
         , 0 ) );
   }
   
   public static void sys_PurgeIndices( Database d, SList PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%PurgeIndices", p_val_
         , 0 ) );
   }
   
   /**
    * The three overloads differ only in how many trailing arguments they send; omitted ones are
    * left out of the array.
    */
   public static void sys_SortBegin( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%SortBegin", p_val_
         , 0 ) );
   }
   
   public static void sys_SortBegin( Database d, SList PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%SortBegin", p_val_
         , 0 ) );
   }
   
   public static void sys_SortBegin( Database d, SList PLConcurrency
      , Integer PLGratular ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency ),
         new Dataholder( PLGratular )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%SortBegin", p_val_
         , 0 ) );
   }
   
   /**
    * Mirrors the sys_SortBegin overloads with the same argument lists.
    */
   public static void sys_SortEnd( Database d )
         throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%SortEnd", p_val_
         , 0 ) );
   }
   
   public static void sys_SortEnd( Database d, SList PLConcurrency
      ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%SortEnd", p_val_
         , 0 ) );
   }
   
   public static void sys_SortEnd( Database d, SList PLConcurrency
      , Integer PLGratular ) throws CacheException {
      Dataholder[] p_val_ = new Dataholder[] {
         new Dataholder( PLConcurrency ),
         new Dataholder( PLGratular )
      };
      d.parseStatus( d.runClassMethod( CACHE_CLASS_NAME
         , "%SortEnd", p_val_
         , 0 ) );
   }
   
   /**
    * The query name is the class name plus _Extent, written as a literal; both 0 arguments go
    * unchanged to the CacheQuery constructor.
    */
   public static CacheQuery query_Extent( Database d )
         throws CacheException {
      return ( new CacheQuery
         ( d, "%Dictionary.StorageSQLMapDataDefinition_Extent"
         , 0
         , 0 ) );
   }
   
   /**
    * Null until the first checkAllFieldsValid or checkAllMethods call fills it through
    * classForName.
    */
   static Class storageSQLMapDataDefinitionClass;
   /**
    * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
    * so the check methods need not declare it.
    */
   static Class classForName( String name ) {
     Class clazz;
     try {
       clazz = Class.forName( name );
     } catch ( ClassNotFoundException cnfe ) {
       throw new NoClassDefFoundError( cnfe.getMessage() );
     }
     return clazz;
   }
}
