package com.selberix.cache;

import com.selberix.classes.Dictionary.ClassDefinition;
import com.selberix.classes.Dictionary.PropertyDefinition;
import com.selberix.objects.Database;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Projects plain Java classes into Cache classes. Every persistable field (see ClassAnalizer)
 * becomes a property: datatypes map to the %Library datatype classes, arrays to lists, other
 * classes to references to their own projection. A generator made with a Database defines and
 * compiles each class on the server through the Dictionary classes; one made by
 * createClassMapper only works out the type map.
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
            if (base.equals(name)) return name;
            if (base.length() == 0) base = "f";
            String mapped = base;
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
        for (int i = 0; i < types.length; i++) DATATYPES.put(types[i][0], types[i][1]);
    }

    private Database mDB;
    private Map mTypeMap = new HashMap();
    private ClassNameMapper mNameMapper = new DefaultClassNameMapper();

    /**
     * @param db database to define the classes in, or null to only build the type map
     */
    public CacheClassGenerator(Database db) {
        mDB = db;
    }

    /**
     * A generator that only maps Java classes to Cache class names.
     */
    public static CacheClassGenerator createClassMapper() {
        return new CacheClassGenerator(null);
    }

    /**
     * Java class name to Cache class name, for every class projected so far.
     */
    public Map getTypeMap() {
        return mTypeMap;
    }

    /**
     * Projects a Java class. With recurse, the classes its fields refer to are projected first.
     * A class already in the type map is left alone.
     */
    public void generateClass(Class cls, boolean recurse) throws Exception {
        if (mTypeMap.containsKey(cls.getName())) return;
        String name = cacheClassName(cls);
        mTypeMap.put(cls.getName(), name);

        Set fields = ClassAnalizer.getPersistableFields(cls, null);
        Set localNames = new HashSet();
        for (Iterator i = fields.iterator(); i.hasNext();) localNames.add(((Field) i.next()).getName());

        ClassDefinition def = null;
        if (mDB != null) {
            def = new ClassDefinition(mDB);
            def.setName(name);
            def.setSuper("%Persistent");
        }
        for (Iterator i = fields.iterator(); i.hasNext();) {
            Field f = (Field) i.next();
            Class type = f.getType();
            boolean list = type.isArray() && type != byte[].class;
            if (list) type = type.getComponentType();
            String cacheType = (String) DATATYPES.get(type.getName());
            if (cacheType == null) {
                if (recurse) generateClass(type, true);
                cacheType = cacheClassName(type);
            }
            if (def != null) {
                PropertyDefinition p = new PropertyDefinition(mDB);
                p.setName(mNameMapper.cacheFieldNameFor(f, localNames));
                p.setType(cacheType);
                if (list) p.setCollection("list");
                def.getProperties().insert(p);
            }
        }
        if (def != null) {
            def.save();
            mDB.utilities().compileCacheClass(name, "ck");
        }
    }

    /** The Java class name with the characters a Cache class name can't hold dropped. */
    private static String cacheClassName(Class cls) {
        String name = (String) DATATYPES.get(cls.getName());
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
