/*
 * Gives an embedded object property access that either writes through to columns of a parent
 * persistent object or, while no parent is attached, keeps values in a local map keyed by name.
 * Reads and writes on an attached object resolve the parent's column field from the embedding
 * field, first as a child field by name and ii/jj, and otherwise through its table property name
 * in the parent's class. onSetStore attaches the object to a parent: it copies every field value
 * into the parent's columns, then switches the object into write-through mode. Values set before
 * attachment therefore survive only if onSetStore is called.
 */
package com.selberix.cache.quick;

import com.selberix.cache.Dataholder;
import com.selberix.objects.CacheException;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Used to operate embedded persistent objects through the persistent interface
 *
 */

public class QuickEmbeddedObject extends QuickCacheObject{
	private QuickPersistentObject mStore;
	private QuickCacheField mField;
	/**
	 * Filled only while mStore is null, and set back to null once onSetStore has copied the values
	 * into a store.
	 */
	private Map    mSetProperties;	// Used if this is the in-Java object

	public QuickEmbeddedObject(QuickCacheClass ofClass) {
		super(ofClass);
	}
	public QuickEmbeddedObject(QuickCacheClass     ofClass,
							   QuickPersistentObject  store, 
							   QuickCacheField field){
		super(ofClass);
		mStore	= store;
		mField	= field;
	}

	public Dataholder  getProperty(int ii, int jj, int kk, String name) throws CacheException {
		// When local values exist they take precedence, and a name that was never set yields null.
		if(mSetProperties != null)
			return (Dataholder)(mSetProperties.get(name));
		
		if(mStore==null)
			return null;

		// The kk argument plays no part in the lookup; only the name and ii/jj select the child
		// field.
		QuickCacheField superField = mField.getChildField(name, ii, jj);
		if (superField == null){
			String superFieldName = mField.tablePropName(name);
			superField = (QuickCacheField)(mStore.getCacheClass().getField(superFieldName));
		}
		
		return mStore.getProperty(superField);
	}


	public void setProperty(int ii, int jj, int kk, int param, String name, Dataholder value) throws CacheException {
		if(mStore!=null){
			QuickCacheField superField = mField.getChildField(name, ii, jj);

			if (superField == null){
				String superFieldName = mField.tablePropName(name);
				superField = (QuickCacheField)(mStore.getCacheClass().getField(superFieldName));
			}
			
			mStore.setProperty(superField,value);
		} 
		else {
			if(mSetProperties==null) mSetProperties = new HashMap();
				mSetProperties.put(name, value);
		}
	}


	/**
	 * Values are read through getProperty before mSetProperties, mStore and mClass are replaced,
	 * so they come from the old source. Swapping those fields first would make every read go to
	 * the new store.
	 */
	protected void onSetStore(
					QuickPersistentObject superStore, 
					QuickCacheField    intoField,
					QuickCacheClass    ofClass) throws CacheException {
		CacheField[] 	fields 		= ofClass.getFields();
		Set		existingFields 	= null;
		// When the new class differs from the current one, the current class's field names are
		// collected so that fields it lacks can be written as empty values.
		if (!mClass.equals(ofClass)){
			
		  CacheField[] 	subFields = mClass.getFields();
	      existingFields = new HashSet(fields.length);
	      for (int i = 0; i < subFields.length; i++) {
	        existingFields.add(subFields[i].getName());
	      }
			
		} 
		Dataholder nullData = new Dataholder();

		for(int ii = 0; ii < fields.length; ii++){
			String name = fields[ii].getName();
			int ii1=fields[ii].getII();
			int jj1=fields[ii].getJJ();
			int kk1 = CacheModifier.isLiteral(fields[ii].getModifiers())? 0:1;
		
			QuickCacheField superField = intoField.getChildField(name, ii1, jj1);

			if (superField == null){
				String superFieldName = intoField.tablePropName(name);
				superField = (QuickCacheField)(superStore.getCacheClass().getField(superFieldName));
			}
			if(existingFields != null && !existingFields.contains(name)){
				// setting null for unused superclass fields
				superStore.setProperty(superField, nullData);
			} else {
				Dataholder value = getProperty(ii1,jj1,kk1,name);
				superStore.setProperty(superField, value);
			}
		}
		// From here on reads and writes go to superStore through intoField, and the local map is
		// no longer consulted.
		mSetProperties =null;
		mStore = superStore;
		mField = intoField;
		mClass = ofClass;
	}


	protected Iterator getChangedProperties(){
		if(mSetProperties==null)
			return new HashMap().entrySet().iterator();
		return mSetProperties.entrySet().iterator();
	}


	public int save()throws CacheException {
		return 0;
	}

}
