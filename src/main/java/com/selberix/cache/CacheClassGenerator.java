package com.selberix.cache;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Maps plain Java classes to the Cache classes that project them. Every persistable field (see
 * ClassAnalizer) is a property: datatypes map to the %Library datatype classes, arrays to lists,
 * other classes to references to their own projection.
 */
public class CacheClassGenerator {

    /**
     * Maps a Java field to the name of its Cache property.
     */
    public interface ClassNameMapper {
        /**
         * @param f the field
         * @param localNames names of all fields of the class, to keep the mapped name unique
         * @return the Cache property name
         */
        String cacheFieldNameFor(Field f, Set localNames);
    }

    /**
     * Cache property names hold only letters and digits: the other characters are dropped, and a
     * name that then clashes with another field's name gets a number appended.
     */
    public static class DefaultClassNameMapper implements ClassNameMapper {
        public String cacheFieldNameFor(Field f, Set localNames) {
            String name = f.getName();
            String base = strip(name);
            // A name that is already only letters and digits is returned as it is, without a look
            // at localNames. Only a stripped name can get a number.
            if (base.equals(name)) return name;
            // A name with no letters or digits, such as "_", strips to nothing and starts from
            // "f".
            if (base.length() == 0) base = "f";
            String mapped = base;
            // For example, "my_name" strips to "myname". If another field is called "myname", this
            // tries "myname1", then "myname2", and so on.
            for (int i = 1; localNames.contains(mapped); i++) mapped = base + i;
            return mapped;
        }
    }

    /** Cache datatype classes of the Java datatypes. */
    private static final Map DATATYPES = new HashMap();
    static {
        String[][] types = {
            {"java.lang.String", "%String"}, {"char", "%String"}, {"java.lang.Character", "%String"},
            {"int", "%Integer"}, {"java.lang.Integer", "%Integer"}, {"long", "%Integer"},
            {"java.lang.Long", "%Integer"}, {"short", "%Integer"}, {"java.lang.Short", "%Integer"},
            {"byte", "%Integer"}, {"java.lang.Byte", "%Integer"},
            {"boolean", "%Boolean"}, {"java.lang.Boolean", "%Boolean"},
            {"double", "%Double"}, {"java.lang.Double", "%Double"}, {"float", "%Double"},
            {"java.lang.Float", "%Double"}, {BigDecimal.class.getName(), "%Numeric"},
            {"java.sql.Date", "%Date"}, {"java.sql.Time", "%Time"}, {"java.sql.Timestamp", "%TimeStamp"},
            {"java.util.Date", "%TimeStamp"}, {"[B", "%Binary"}};
        // Keys are Class.getName() values, so "[B" is the key for byte[].
        for (int i = 0; i < types.length; i++) DATATYPES.put(types[i][0], types[i][1]);
    }

    private Map mTypeMap = new HashMap();

    private CacheClassGenerator() {
    }

    /**
     * A generator that maps Java classes to Cache class names.
     */
    public static CacheClassGenerator createClassMapper() {
        return new CacheClassGenerator();
    }

    /**
     * Java class name to Cache class name, for every class projected so far.
     */
    public Map getTypeMap() {
        return mTypeMap;
    }

    /**
     * Adds a Java class to the type map. With recurse, the classes its fields refer to are added
     * too. A class already in the type map is left alone.
     */
    public void generateClass(Class cls, boolean recurse) throws Exception {
        // The class is put into the map before the recursion, so a class that refers to itself, or
        // a cycle of classes, stops here and does not loop.
        if (mTypeMap.containsKey(cls.getName())) return;
        mTypeMap.put(cls.getName(), cacheClassName(cls));
        if (!recurse) return;

        Set fields = ClassAnalizer.getPersistableFields(cls, null);
        for (Iterator i = fields.iterator(); i.hasNext();) {
            Class type = ((Field) i.next()).getType();
            // byte[] stays whole because it maps to %Binary. Any other array is a list, so its
            // component class is what gets projected.
            if (type.isArray() && type != byte[].class) type = type.getComponentType();
            // Datatype classes and primitives are never added to the type map.
            if (!DATATYPES.containsKey(type.getName())) generateClass(type, true);
        }
    }

    /** The Java class name with the characters a Cache class name can't hold dropped. */
    private static String cacheClassName(Class cls) {
        String name = (String) DATATYPES.get(cls.getName());
        // Dots are kept, so "a.Outer$In_ner" becomes "a.OuterInner". A datatype class gives its %
        // name instead.
        return name != null ? name : cls.getName().replace("$", "").replace("_", "");
    }

    private static String strip(String name) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLetterOrDigit(name.charAt(i))) sb.append(name.charAt(i));
        }
        return sb.toString();
    }
}
