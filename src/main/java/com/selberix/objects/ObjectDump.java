package com.selberix.objects;

import com.selberix.classes.ObjectHandle;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Produces a debugging style text dump of the fields of a registered object,
 * following references to other objects, collections and arrays.
 */
public class ObjectDump {
        /**
         * Dumps one object, and mParent links to the dump of the object that referenced it,
         * forming the chain that inStack walks.
         */
        private ObjectHandle mObject;
  private CacheClass   mClass;
  private int          mOref;
  private ObjectDump   mParent;

  public ObjectDump(ObjectHandle obj) throws CacheException {
    mObject = obj;
    // Passing true to _className is required to resolve the class whose fields are listed.
    mClass  = mObject.getDatabase().getCacheClass(mObject._className(new Boolean(true)));
    mOref   = mObject.getOref();
  }

  public ObjectDump(ObjectHandle obj, ObjectDump parent) throws CacheException {
    this(obj);
    mParent = parent;
  }

  public void dump(OutputStream out) throws Exception {
    dump(new PrintStreamDumper(out));
        }

  /**
   * Writes the fields of the class, those of its superclasses included, in the order getFields
   * gives them.
   */
  public void dump(Dumper dumper) throws Exception {
    CacheField[] fields = mClass.getFields();
    for (int i = 0; i < fields.length; i++)
      dumpField(dumper, fields[i]);
  }

  /**
   * Prefers a field called "Name" and then one called "name". Otherwise it falls back to the form
   * "<ClassName>[oref]", for example "<Sample.Person>[5]".
   */
  protected String getDisplayName() throws CacheException {
    CacheField name = mClass.getField("Name");
    if (name == null)
      name = mClass.getField("name");
    if (name != null)
      return name.get(mOref).toString();
    else
      return "<"+mClass.getName()+">["+mOref+']';
  }

  /**
   * Compares orefs up the parent chain, so a reference back to any object already being dumped is
   * detected and the dump does not recurse forever.
   */
  protected boolean inStack(ObjectHandle obj) throws CacheException {
    if (obj.getOref() == mOref)
      return true;
    else if (mParent == null)
      return false;
    else
      return mParent.inStack(obj);
  }

  protected void dumpField(Dumper dumper, CacheField field) throws Exception {
    if (CacheModifier.isLiteral(field.getModifiers()))
      dumpLiteral(dumper, field);
    else
      dumpObject(dumper, field);
  }
 
  private void dumpLiteral(Dumper dumper, CacheField field) throws CacheException {
    try {
      dumper.dump(field.getName(), field.get(mOref), mObject);
    } catch (Exception e) {
      throw new CacheException(e, "Exception dumping field "+field.getName());
    }
  }

  private void dumpObject(Dumper dumper, CacheField field) throws Exception {
    Object value = field.get(mOref);
    dumper.print(field.getName()+": ");
                dumpObjectValue(dumper, field.getName(), value);
        }
 
        /**
         * A null value is reported through the dumper and does not count as an object.
         */
        private void dumpObjectValue(Dumper dumper, String name, Object value) throws Exception {
                if (value == null) {
                        dumper.handleNullObject(mObject, name);
                        return;
                }
 
                if (value instanceof java.util.Collection)
                        dumpList(dumper, name, (java.util.Collection) value);
                else if (value instanceof java.util.Map)
                        dumpArray(dumper, name, (java.util.Map) value);
                else if (value instanceof ObjectHandle) {
                        ObjectHandle obj   = (ObjectHandle) value;
                        ObjectDump   child = new ObjectDump(obj, this);
                        // A cycle is printed as the display name plus a reference marker instead
                        // of a full nested dump.
                        if (inStack(obj)) {
                                dumper.print(child.getDisplayName());
                                dumper.printReference(obj, mObject, name);
                        }
      else {
                                // A false result from indent prunes this subtree, and undent is
                                // then skipped to match.
                                if (dumper.indent(obj, mObject, name)) {
                                        child.dump(dumper);
                                        dumper.undent();
                                }
                        }
                } else  
                        dumper.println(value);
        }

  private void dumpList(Dumper dumper, String name, java.util.Collection list) throws Exception {
    if (!dumper.indent(list, mObject, name))
      return;

    java.util.Iterator i = list.iterator();
    while (i.hasNext())
                        dumpObjectValue(dumper, name, i.next());
 
                dumper.undent();
        }
 
        private void dumpArray(Dumper dumper, String name, java.util.Map array) throws Exception {
    if (!dumper.indent(array, mObject, name))
      return;
 
                // Each Map.Entry is passed as the value, so entries reach the final println branch
                // and print in their own string form.
                java.util.Iterator i = array.entrySet().iterator();
                while (i.hasNext())
                        dumpObjectValue(dumper, name, i.next());
 
                dumper.undent();
        }

  public static class PrintStreamDumper implements Dumper {
    private PrintWriter out;
    private int         indentation;
    /**
     * Tracks whether the current line has ended, so indent starts nested output on a fresh line.
     */
    boolean             terminated;

    public PrintStreamDumper(Writer out) {
      if (out instanceof PrintWriter)
        this.out = (PrintWriter) out;
      else
        this.out = new PrintWriter(out, true);
      indentation = 0;
      terminated  = true;
    }

    public PrintStreamDumper(OutputStream out) {
      this.out = new PrintWriter(out, true);
      indentation = 0;
      terminated  = true;
    }

    public void print(Object s) {
      for (int i = 0; terminated && i < indentation; i++)
        out.print('\t');
      out.print(s);
      terminated = false;
    }

    public void println(Object obj) {
      print(obj);
      out.println();
      terminated = true;
    }

    /**
     * Dump the next value for a field.
     */
    public void dump(String fieldName, Object value, ObjectHandle obj) {
      println(fieldName+": "+value);
    }

    /**
     * Indent before the next dump.
     * <p>The parameter <code>value</code> may either be an
     * <code>ObjectHandle</code> if the value in question is
     * a reference to another registered object or an embedded object, or
     * alternatively it may be a <code>Collection</code> or <code>Map</code>
     * of sub-items that are about to be displayed, one in turn.
     * <p>The return value allows the implementor to decide if any
     * information is to be displayed at this level, or prune the display
     * completely to reduce display duplication and improve readability.
     * <p><b>IMPORTANT:</b>If overriding this in a sub-class, and returning
     * true, remember to call <code>undent()</code> later.
     * @return <code>false</code> if no more information is to be dumped
     */
    public boolean indent(Object value, ObjectHandle obj, String fieldName) {
      indentation++;
      // Ends a partially written line, such as "field: ", before the nested content begins.
      if (!terminated)
        out.println();
      terminated = true;
      return true;
    }

    public void undent() {
      indentation--;
    }

    public void printReference(ObjectHandle value, ObjectHandle source, String fieldName) {
      println(" ^");
    }

    public void handleNullObject(ObjectHandle obj, String fieldName) {
      println("null");
    }
  }

  public interface Dumper {
    void dump(String name, Object value, ObjectHandle owner)           throws java.io.IOException;
    boolean indent(Object child, ObjectHandle owner, String fieldName) throws java.io.IOException;
    void undent()                                                      throws java.io.IOException;
    void print(Object line)                                            throws java.io.IOException;
    void println(Object line)                                          throws java.io.IOException;
    void printReference(ObjectHandle value, ObjectHandle owner, String fieldName)  throws java.io.IOException;
    void handleNullObject(ObjectHandle owner, String field)            throws java.io.IOException;
  }
}
