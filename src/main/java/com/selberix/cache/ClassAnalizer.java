package com.selberix.cache;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reflection helpers that find bean-style properties, persistable fields and the types a class
 * depends on.
 */
public class ClassAnalizer {

    /**
     * Created on first use. The comparator holds no state, so any instance gives the same
     * ordering.
     */
    private static MemeberComparator mc=null;
    
    /**
     * <p>It returns a set of all <code>java.lang.reflect.Method</code> instances
     * that are getters for values of object attributes having a matching setter.
     * For java beans this methods has generic view like follows:<br>
     * <code>contentType getContentField()</code><br>
     * <code>void setContentField(contentType)</code>.<br>
     * <p>For standard Cache class generation interface the getter and setter methods
     * have prefixes "get" and "set" with property names they assign.
     * @param c 
     * @return set of getters having a matching setter
     */
    public static Set getGetSetPairs(Class c){
    	// sort the methods
    	if(mc==null) mc=new MemeberComparator();
    	Set gs=new HashSet();
    	Method [] lm = c.getMethods();
    	// Sorting by name makes all names starting with "get" contiguous, so a binary search finds
    	// the start of the run and the loop can stop at the first non-match.
    	Arrays.sort(lm,mc);
    	// Start with the "get" prefix and go up
    	int pos = Arrays.binarySearch(lm,"get",mc)+1;
    	if( pos<0 ) pos=-pos;
    	for( ; pos<lm.length; pos++){
    		Method  mget = lm[pos];
    		String getMethod=mget.getName();
    		if(! getMethod.startsWith("get") ) break;
    		if( Modifier.isStatic(mget.getModifiers())) continue;
    		Class [] argTypes = mget.getParameterTypes();
    		if( 0 != argTypes.length) continue;
    		String setTemplate = new StringBuffer().append("set").append(getMethod.substring(3)).toString();
    		// With overloaded setters the search may land on any one of them, and only that one is
    		// checked.
    		int setPos = Arrays.binarySearch(lm,setTemplate,mc);
    		if( setPos < 0) continue;
    		argTypes = lm[setPos].getParameterTypes();
    		if( 1 != argTypes.length) continue;
    		// Types must be equal exactly. A getter returning int does not pair with a setter
    		// taking Integer or a supertype.
    		if( ! mget.getReturnType().equals(argTypes[0]) ) continue;
    		gs.add(mget);
    	}
    	return gs;
    }

	
    
    /**
     * <p>It returns a set of all <code>java.lang.reflect.Field</code> instances
     * assignable to persistent CacheObject.
     * @return set of object attributes presumably persistent
     */
    public static Set getPersistableFields(Class cls, Set fields){
        if( null == fields) fields = new HashSet();
        Field [] newFields = cls.getDeclaredFields();
        // Static fields are also made accessible before they are filtered out below.
        AccessibleObject.setAccessible(newFields,true);
        for (int i = 0; i < newFields.length; i++) {
            Field field = newFields[i];
            int modifiers = field.getModifiers();
            if( (Modifier.isStatic(modifiers)) || (Modifier.isTransient(modifiers))) continue;
            fields.add(field);
        }
        Class superClass = cls.getSuperclass();
        // The recursion ends at java.lang.Object, whose superclass is null. Interface fields are
        // never collected.
        if( null != superClass) fields = getPersistableFields(superClass, fields);
        return fields;
    }
    
    /**
     * Includes public inherited methods, including those of Object. Primitive types are kept, and
     * void is dropped only for return types.
     */
    public static Set getMethodDependentTypes(Class cls){
    	Set s=new HashSet();
    	Method [] methods=cls.getMethods();
    	for(int i=0;i<methods.length;i++){
    		Method m=methods[i];
    		Class retClass=getElementClass(m.getReturnType());
    		if(retClass!=Void.TYPE)s.add(retClass);
    		Class [] tmpC = m.getParameterTypes();
    		for(int ii=0;ii<tmpC.length;ii++)s.add(getElementClass(tmpC[ii]));
    	}
    	return s;
    }
    /**
     * Strips every array level, so int[][] yields int.
     */
    private static Class getElementClass(Class c){
    	if ( ! c.isArray() ) return c;
    	return getElementClass(c.getComponentType());
    }
    /**
     * Generates structure with names of all super classes and interfaces for a given class
     * including the class itself. Classes are numbered starting with the given class
     * moving up the super class chain and then classes implemented interfaces.
     * @param cls 
     * @return class names structured as a map with numbers as keys
     */
    public static Map getAllClasses(Class cls){
        // Keys are decimal strings. For class Foo implements Runnable the result is "0" for Foo,
        // "1" for java.lang.Object and "2" for java.lang.Runnable. Only the interfaces declared
        // directly on cls are listed.
        Map classes = new HashMap();
        int classNameIndex = 0;
        Class tmp = cls;
        for (; tmp != null; classNameIndex++) {
            String s = tmp.getName();
            classes.put(String.valueOf(classNameIndex), s);
            tmp = tmp.getSuperclass();
        }
        Class [] interfaces = cls.getInterfaces();
        for (int i = 0; i < interfaces.length; i++, classNameIndex++) {
            String s = interfaces[i].getName();
            classes.put(String.valueOf(classNameIndex), s);
        }
        return classes;
    }
    
    /**
     * Compares by name only, so a Method and a String search key can be compared with each other.
     * Overloads compare equal. Any other argument type throws ClassCastException.
     */
    private static class MemeberComparator implements Comparator{
    	public int compare(Object o1, Object o2) {
    		return toString(o1).compareTo(toString(o2));
    	}
    	public boolean equals(Object o) {
    		return getClass().isInstance(o);
    	}
    	private String toString(Object o){
    		if(o instanceof String ) return (String) o;
    		else if ( o instanceof Member) return((Member)o).getName();
    		else throw new ClassCastException();
    	}
    	
    }
    
}
