package com.selberix.jsp;

import com.selberix.classes.ArrayOfDataTypes;
import com.selberix.classes.ArrayOfObjects;
import com.selberix.classes.ListOfDataTypes;
import com.selberix.classes.ListOfObjects;
import com.selberix.classes.ObjectHandle;
import com.selberix.classes.Persistent;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.ObjectDump;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheDescription;
import com.selberix.objects.reflect.CacheField;
import com.selberix.objects.reflect.CacheModifier;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Dump tag shows all the fields of the root object and its children.
 * You can specify the class name, Id or oref and view the object. If the object cant
 * be found you get an error message instead of a dump of the object.
 * <code>
 * <selberix:dump classname="Sample.Person" id="4"/>
 * </code>
 * <p/>
 * <b>Note:</b> This is the only tag that manipulates Object references.
 * There is a drawback to using oref (session refs) - if session renewal fails the JSP
 * application will generate invalid refs.
 */
public class DumpTag extends ObjectTagSupport {
    /**
     * mInCollection is 0 outside a collection, or one of these values while an editable List or
     * Map is being rendered.
     */
    private static final int COLLECTION_LIST = 1;

    private static final int COLLECTION_ARRAY = 2;

    private String mEditPar;

    private String mOriginURL;

    private String mOriginText;

    private boolean mEdit;

    private boolean mReadonly;

    private boolean mSave;

    private int mInCollection;

    /** displayed while the object is being viewed and can be edited */
    private String mEditText = "Edit Object";

    /** displayed while the object is being edited */
    private String mViewText = "View Object";

    /**
     * Passed as the outer dump to the nested dumps of serial map values.
     */
    private ObjectDump mObjectDump;

    /**
     * Session key of the collection whose elements are being rendered. It is set when that
     * collection's add form is printed.
     */
    private String mCurrentCollection;

    /**
     * the object being dumped as persistent
     */
    protected Persistent beingDumped;

    public DumpTag() {
        setDumpTagInitialState();
    }

    /** resets attribute values - to release memory and for JSP pooling */
    public void releaseRequestAttributes() {
        setDumpTagInitialState();
        super.releaseRequestAttributes();
    }

    /**
     * Resets only per-request state; mReadonly, mEditText and mViewText are tag attributes and
     * keep their values. Save defaults to true, so changes are saved immediately unless the
     * request or the attribute turns it off.
     */
    private final void setDumpTagInitialState() {
        mEditPar = null;
        mOriginURL = null;
        mOriginText = null;
        mEdit = false;
        mSave = true;
        mInCollection = 0;
        beingDumped = null;
    }

    protected void setEdit(boolean val) {
        mEdit = val;
    }

    protected void setSave(boolean val) {
        mSave = val;
    }

    /**
     * Text to show when object is being viewed
     */
    public String getEdittext() {
        return mEditText;
    }

    /**
     * Text to show when object is being viewed
     */
    public void setEdittext(String val) {
        mEditText = val;
    }

    /**
     * Text to show when object is being edited
     */
    public String getViewtext() {
        return mViewText;
    }

    /**
     * Text to show when object is being edited
     */
    public void setViewtext(String val) {
        mViewText = val;
    }

    /**
     * when a form is changed the page immediately gets saved
     */
    public String getSave() {
        return String.valueOf(mSave);
    }

    /**
     * when a form is changed the page immediately gets saved
     */
    public void setSave(String val) {
        // Only "true", in any case, gives true; null or any other text turns saving off.
        mSave = Boolean.valueOf(val).booleanValue();
    }

    public String getReadonly() {
        return String.valueOf(mReadonly);
    }

    public void setReadonly(String val) {
        // Parsed like save: anything other than "true" leaves the dump editable.
        mReadonly = Boolean.valueOf(val).booleanValue();
    }

    /**
     * The body is skipped; all output is written in doEndTag.
     */
    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        try {
            // Loads classname, id and origin from the request before the edit and save switches
            // are evaluated.
            setAttributesFromRequest();
            // edit - switches the dump to editable or view_only
            if (mEditPar == null)
                mEditPar = DBHelper.getRequestParameter(pageContext, "edit");
            if (mEditPar != null) {
                // Any value other than "true" switches to view mode.
                mEdit = Boolean.valueOf(mEditPar).booleanValue();
            }
            // save - whether changes are saved immediately
            String s = DBHelper.getRequestParameter(pageContext, "save");
            // A save parameter in the request overrides the tag's save attribute.
            if (s != null)
                setSave(s);
            dumpObject();
        } catch (CacheException ce) {
            JspWriter out = pageContext.getOut();
            try {
                out.println(ce.getMessage());
            } catch (java.io.IOException e) {
            } // already getting an exception
            ce.printFullTrace(out);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new JspException("Exception dumping object", ex);
        } finally {
            // Runs even after an error, so a pooled tag instance starts its next use with the
            // default edit, save and origin state.
            releaseRequestAttributes();
        }
        return EVAL_PAGE;
    }

    /**
     * Dumps the object
     */
    private synchronized void dumpObject() throws Exception {
        // Read-only overrides any edit request. It is applied here because doEndTag may already
        // have set mEdit from the request.
        if (mReadonly)
            mEdit = false;
        beingDumped = openObject();
        mObjectDump = new ObjectDump(beingDumped);
        HtmlDumper dumper = new HtmlDumper();
        // The same links are repeated after the table; both calls rely on mEdit already having its
        // final value.
        writeEditRef();
        writeOriginRef();
        mObjectDump.dump(dumper);
        dumper.close();
        writeEditRef();
        writeOriginRef();
        // A separate Save button is only needed when changes are not saved immediately.
        if (mEdit && !mSave)
            printSaveForm();
    }

    /**
     * puts an "Edit This Object" reference on the page
     */
    private void writeEditRef() throws Exception {
        if (mReadonly)
            return;
        JspWriter out = pageContext.getOut();
        String url = DBHelper.getURL(pageContext);
        // Removes an existing "&edit=..." parameter so the toggle link never carries two. For
        // example, "p.jsp?id=4&edit=true&save=false" becomes "p.jsp?id=4&save=false" before
        // "&edit=false" is appended.
        int i = url.indexOf("&edit=");
        if (i >= 0) {
            int j = url.indexOf('&', i + 1);
            // The remainder keeps its leading '&', so the parameters after edit stay joined; when
            // there are none, the URL is cut at the edit parameter.
            String rest = (j > 0) ? url.substring(j) : null;
            url = url.substring(0, i);
            if (rest != null)
                url = url + rest;
        }
        if (mEdit) {
            out.println(new StringBuffer().append("<a href=\"").append(escapeHtml(url)).append("&edit=false\">")
                    .append(getViewtext()).append("</a>").toString());
        } else {
            out.println(new StringBuffer().append("<a href=\"").append(escapeHtml(url)).append("&edit=true\">")
                    .append(getEdittext()).append("</a>").toString());
        }
    }

    /**
     * puts a link back to the origin page on the page
     */
    protected void writeOriginRef() throws Exception {
        // No link is written without an origin or when isLocalURL rejects it; the link text
        // defaults to "Back".
        if (mOriginURL == null || !isLocalURL(mOriginURL))
            return;
        JspWriter out = pageContext.getOut();
        String text = (mOriginText == null) ? "Back" : mOriginText;
        out.println("<br>");
        out.println(new StringBuffer().append("<a href=\"").append(escapeHtml(mOriginURL)).append("\">")
                .append(escapeHtml(text)).append("</a>").toString());
    }

    /** Escapes HTML special characters of request supplied text */
    static String escapeHtml(String text) {
        // The text must not be null, which is why callers pass values through String.valueOf. For
        // example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    buff.append("&lt;");
                    break;
                case '>':
                    buff.append("&gt;");
                    break;
                case '&':
                    buff.append("&amp;");
                    break;
                case '"':
                    buff.append("&quot;");
                    break;
                case '\'':
                    buff.append("&#39;");
                    break;
                default:
                    buff.append(c);
            }
        }
        return buff.toString();
    }

    /**
     * Returns part of a query string that points to another page. This can then be added to a url.
     */
    protected String getOriginRef() {
        // For example, origin "list.jsp" with text "Go back" gives
        // "origin=list%2ejsp&origintext=Go+back". The text is only added when an origin exists.
        if (mOriginURL == null)
            return null;
        String base = new StringBuffer().append("origin=").append(encodeURL(mOriginURL)).toString();
        if (mOriginText == null)
            return base;
        return new StringBuffer().append(base).append("&origintext=").append(encodeURL(mOriginText))
                .toString();
    }

    /**
     * Encode so spaces are readable in a url
     */
    protected static String encodeURL(String url) {
        // Only letters pass through unchanged. A space becomes '+', and every other character,
        // digits included, becomes '%' followed by its lowercase hex code. For example, "a b/c1"
        // becomes "a+b%2fc%31".
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                buff.append('+');
            } else if (Character.isLetter(c)) {
                buff.append(c);
            } else {
                buff.append(new StringBuffer().append("%").append(Integer.toHexString((int) c))
                        .toString());
            }
        }
        return buff.toString();
    }

    /**
     * Returns the URL of the page used to create a new object.
     */
    protected String getNewObjectURL() throws Exception {
        return "new.jsp";
    }

    /**
     * Returns the URL to use when storing and editing objects.
     */
    protected String getEditURL() throws IOException {
        try {
            return DBHelper.getURL(pageContext);
        } catch (JspException ex) {
            pageContext.getOut().println("ERROR: Can not determine my URL");
            // Returning an empty URL lets the forms still render after the error is printed.
            return "";
        }
    }

    /**
     * Save object button
     */
    void printSaveForm() throws IOException {
        JspWriter out = pageContext.getOut();
        out.println("<form action=\"set.jsp\" method=\"post\">");
        out.println(new StringBuffer()
                .append("<input type=\"hidden\" name=\"classname\" value=\"").append(escapeHtml(String.valueOf(getClassname())))
                .append("\">").toString());
        out.println(new StringBuffer().append("<input type=\"hidden\" name=\"id\" value=\"")
                .append(escapeHtml(String.valueOf(getId()))).append("\">").toString());
        out.println(new StringBuffer().append("<input type=\"hidden\" name=\"url\" value=\"")
                .append(escapeHtml(getEditURL())).append("\">").toString());
        out.println("<button type=\"submit\">Save Object</button>");
        out.println("</form>");
    }

    /**
     * retrieves parameters from the request, including the origin page and its text.
     */
    protected void setAttributesFromRequest() throws JspException {
        super.setAttributesFromRequest();
        mOriginURL = DBHelper.getRequestParameter(pageContext, "origin");
        // The origin text only matters when there is an origin, so it is read only then.
        if (mOriginURL != null)
            mOriginText = DBHelper.getRequestParameter(pageContext, "origintext");
    }

    //***************************************************************************************
    //**** Inner Classes                                                                *****
    //***************************************************************************************
    /**
     * Handles formatting for HTML. Basically puts items in a table, tables for
     * each object dumped, etc.
     */
    protected class HtmlDumper implements ObjectDump.Dumper {
        /**
         * Uses the enclosing tag's mEdit, mInCollection and mCurrentCollection, so one instance
         * belongs to one dump. A table row is always open between calls: each printed value ends
         * its row and opens the next.
         */
        JspWriter out;

        /** creates a dumper to dump objects in HTML */
        public HtmlDumper() throws IOException {
            out = pageContext.getOut();
            // Opens the outer table and its first row; close ends both.
            out.println("<table  CELLSPACING=4 CELLPADDING=4 border=\"2\">");
            out.println("<tr>");
        }

        public void close() throws IOException {
            out.println("</tr></table>");
        }

        public void print(Object obj) throws IOException {
            out.print(new StringBuffer().append("<td>").append(obj).append("</td>").toString());
        }

        /** Each println is the end of a field, value pair */
        public void println(Object obj) throws IOException {
            // A map entry is rendered as a key and value pair. A key that is not a String fails
            // the cast at the delete button and is shown as an error line.
            if (obj instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) obj;
                Object key = entry.getKey();
                Object value = entry.getValue();
                out.print("<td><table><tr><td>");
                // Print both key and value
                if (value instanceof Persistent) {
                    // The value of the map is a persistent object
                    RegisteredObject obje = (RegisteredObject) value;
                    String s;
                    try {
                        s = new StringBuffer().append("{").append(key).append(';')
                                .append(getDisplayName(obje)).append("}").toString();
                    } catch (Exception e) {
                        s = new StringBuffer().append("ERROR: ").append(e.getMessage()).toString();
                        e.printStackTrace(System.out);
                    }
                    out.print(escapeHtml(s));
                } else if (value instanceof RegisteredObject) {
                    // The value of the map is a serial object
                    RegisteredObject obje = (RegisteredObject) value;
                    out.println(escapeHtml(String.valueOf(key)));
                    out.println("</td><td><table>");
                    try {
                        // Serial values are dumped recursively into a nested table through this
                        // same dumper.
                        new ObjectDump(obje, mObjectDump).dump(this);
                    } catch (Exception e) {
                        out.println(new StringBuffer().append("ERROR: ").append(e.getMessage())
                                .toString());
                        e.printStackTrace(System.out);
                    }
                    out.println("</table>");
                } else {
                    // The field is not a persistent nor a serial object
                    out.print(escapeHtml(String.valueOf(obj)));
                }
                // Except for values in a list - the list we check for later
                if (mEdit) {
                    // Edit buttons for deleting
                    out.println("</td><td>");
                    try {
                        printDeleteArrayButton((String) key);
                    } catch (Exception e) {
                        out.println(new StringBuffer().append("ERROR: ").append(e.getMessage())
                                .toString());
                        e.printStackTrace(System.out);
                    }
                }
                out.print("</td></tr></table></td></tr>");
            } else {
                // In edit mode a list element leaves its row open for the delete form and closes
                // it afterwards; otherwise the next row is opened here.
                if (mEdit && mInCollection == COLLECTION_LIST) {
                    // editable list items, edit buttons for deleting
                    out.println(new StringBuffer().append("<td>").append(escapeHtml(String.valueOf(obj))).append("</td><td>")
                            .toString());
                    printDeleteListButton(obj);
                    out.println("</td></tr>");
                } else {
                    out.println(new StringBuffer().append("<td>").append(escapeHtml(String.valueOf(obj))).append("</td></tr>")
                            .toString());
                    out.print("<tr>");
                }
            }
        }

        /**
         * an object that wants to do special things for different fields can do that here
         */
        public void dump(String fieldName, Object value, ObjectHandle object) throws IOException {
            if (mEdit) {
                try {
                    // In edit mode every field becomes its own small form; a lookup failure is
                    // shown in place of the field.
                    printEditForm(fieldName, value, object);
                } catch (CacheException ce) {
                    println(new StringBuffer().append(fieldName).append(": ERROR: ")
                            .append(ce.getMessage()).toString());
                    ce.printStackTrace(System.out);
                }
            } else {
                // print the field's value
                out.println(new StringBuffer().append("<td>").append(fieldName).append("</td><td>")
                        .append(escapeHtml(String.valueOf(value))).append("</td>").append("</td></tr>")
                        .toString());
                out.print("<tr>");
            }
        }

        /**
         * Shows a form for changing the value of this field.
         *
         * @param fieldName - the Cache name for this property
         * @param value     - the field value we are going to set
         * @param object    - the Object we can get object and class information from
         */
        private void printEditForm(String fieldName, Object value, ObjectHandle object)
                throws CacheException, IOException {
            RegisteredObject obje = (RegisteredObject) object;
            CacheClass cls = obje.getCacheClass();
            CacheField field = cls.getField(fieldName);
            // A field that is not found on the class is treated as writable.
            boolean isReadOnly = ((field != null) && CacheModifier.isReadOnly(field.getModifiers()));

            String classname = cls.getName();
            String oref;
            try {
                // The object is stored in the session so the form can refer to it by the returned
                // key. On failure the error is printed and the form is still written.
                oref = storeObject(classname, obje);
            } catch (JspException ex) {
                out.print(new StringBuffer().append("ERROR: ").append(ex.getMessage()).toString());
                ex.printStackTrace();
                oref = null;
            }

            print(fieldName);
            out.println("<td>");
            printFormCommonElements(false);
            out
                    .println(new StringBuffer()
                            .append("<input type=\"hidden\" name=\"orefclass\" value=\"").append(
                                    classname).append("\">").toString());
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"oref\" value=\"").append(oref).append(
                            "\">").toString());
            out
                    .println(new StringBuffer().append("<input type=\"hidden\" name=\"field\" value=\"")
                            .append(fieldName).append("\">").toString());
            // Print input - disable input if the property is read only
            out.println(new StringBuffer().append("<input type=\"text\" value=\"").append(escapeHtml(String.valueOf(value)))
                    .append("\"").toString());
            if (isReadOnly)
                out.println(" disabled ");
            out.println(new StringBuffer().append(" name = \"").append(fieldName).append("\">")
                    .toString());
            out.println("<button type=\"submit\">Change Value</button>");
            out.println("</form>");
            out.println("</td>");
            out.println("</tr>");
            out.print("<tr>");
        }

        private void printFormCommonElements(boolean disableSave) throws IOException {
            out.println("<form action=\"set.jsp\" method=\"get\">");
            out
                    .println(new StringBuffer()
                            .append("<input type=\"hidden\" name=\"classname\" value=\"").append(
                                    escapeHtml(String.valueOf(getClassname()))).append("\">").toString());
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"id\" value=\"").append(escapeHtml(String.valueOf(getId()))).append(
                            "\">").toString());
            String url = getEditURL();
            // Adds save=false to the return URL only when saving is otherwise on; with saving off,
            // the hidden field below already carries it.
            if (mSave && disableSave)
                url = new StringBuffer().append(url).append("&save=false").toString();
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"url\" value=\"").append(escapeHtml(url)).append(
                            "\">").toString());
            // Save parameter must be included in every form otherwise tag uses default value "save=true"
            if (!mSave || disableSave)
                out.println("<input type=\"hidden\" name=\"save\" value=\"false\"\">");
        }

        private void printDeleteListButton(RegisteredObject obje, String value) throws Exception {
            CacheClass cls = obje.getCacheClass();
            String tableName = cls.getName();
            CacheField field = getDisplayNameField(cls);
            boolean isPersistent = obje instanceof Persistent;
            // without a display value the element is looked up by its ID
            if (isPersistent && (field == null || field.get(obje) == null)) {
                field = null;
                value = String.valueOf(((Persistent) obje).getId());
            }
            String columnName = (field == null) ? "ID" : field.getName();
            printFormCommonElements(false);
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"oref\" value=\"").append(
                            mCurrentCollection).append("\">").toString());
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"tablename\" value=\"")
                    .append(tableName).append("\">").toString());
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"columnname\" value=\"")
                    .append(columnName).append("\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"value\" value=\"")
                    .append(escapeHtml(value)).append("\">").toString());
            if (isPersistent)
                out
                        .println("<input type=\"hidden\" name=\"elementtype\" value=\"persistent\">");
            out.println("<input type=\"hidden\" name=\"action\" value=\"delete\">");
            out.println("<button type=\"submit\">Delete</button>");
            out.println("</form>");
        }

        private void printDeleteListButton(Object value) throws IOException {
            printFormCommonElements(false);
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"oref\" value=\"").append(
                            mCurrentCollection).append("\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"value\" value=\"")
                    .append(escapeHtml(String.valueOf(value))).append("\">").toString());
            out.println("<input type=\"hidden\" name=\"action\" value=\"delete\">");
            out.println("<button type=\"submit\">Delete</button>");
            out.println("</form>");
        }

        private void printDeleteArrayButton(String key) throws Exception {
            printFormCommonElements(false);
            out.println(new StringBuffer()
                    .append("<input type=\"hidden\" name=\"oref\" value=\"").append(
                            mCurrentCollection).append("\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"value\" value=\"")
                    .append(escapeHtml(String.valueOf(key))).append("\">").toString());
            out.println("<input type=\"hidden\" name=\"action\" value=\"delete\">");
            out.println("<button type=\"submit\">Delete</button>");
            out.println("</form>");
        }

        /**
         * prints form for editing lists - includes a hidden field for oref (of the list), a key and a value field which
         * is either a text field that the user enters values in or a list tag.
         */
        private void printAddForm(String oref, String classname, boolean isArray) throws Exception {
            CacheClass cls = (classname != null) ? getCacheClass(classname) : null;
            // For a serial element class the form turns saving off. Data types and persistent
            // classes keep the current save mode.
            boolean disableSave = (classname != null) && !isPersistent(cls);
            if (disableSave)
                printFormCommonElements(true);
            else
                printFormCommonElements(false);
            out
                    .println(new StringBuffer()
                            .append("<input type=\"hidden\" name=\"oref\" value=\"").append(oref)
                            .append("\">").toString());
            // action specifies that we are adding an item to an existing array
            out.println("<input type=\"hidden\" name=\"action\" value=\"add\">");
            // Only Map forms ask for a key.
            if (isArray)
                out.println("<input type=\"text\" size=\"8\" name = \"key\">");
            if (classname == null) {
                out.println("<input type=\"text\" size=\"12\" name = \"value\">");
            } else if (isPersistent(cls)) {
                String columnname = getDisplayName(cls);
                ListTag list = getListTag(classname, columnname);
                list.setName("value");
                out.println("<input type=\"hidden\" name=\"elementtype\" value=\"persistent\">");
                out
                        .println(new StringBuffer()
                                .append("<input type=\"hidden\" name=\"tablename\" value=\"").append(
                                        classname).append("\">").toString());
                out.println(new StringBuffer()
                        .append("<input type=\"hidden\" name=\"columnname\" value=\"").append(
                                columnname).append("\">").toString());
                // The chooser preselects "None".
                list.writeList("None");
            } else {
                // create a new serial oref and store it in the session
                RegisteredObject obj = (RegisteredObject) cls.newInstance("");
                String serialOref = storeObject(cls.getName(), obj);
                out.println("<input type=\"hidden\" name=\"elementtype\" value=\"serial\">");
                out
                        .println(new StringBuffer()
                                .append("<input type=\"hidden\" name=\"value\" value=\"").append(
                                        serialOref).append("\">").toString());
            }
            out.println("<button type=\"submit\">Add</button>");
            out.println("</form>");
        }

        /**
         * prints a button (form) for adding to a list<br>
         *
         * @param obj             - the list, stored in the session
         * @param elementTypeName - class name of the elements, null for data types
         */
        private void printAddListButton(List obj, String elementTypeName) throws IOException {
            try {
                printAddForm(storeCollection(obj), elementTypeName, false);
            } catch (Exception e) {
                out.println(new StringBuffer().append("ERROR: ").append(e.getMessage()).toString());
                e.printStackTrace(System.out);
            }
        }

        private void printAddMapButton(Map obj, String elementTypeName) throws IOException {
            try {
                printAddForm(storeCollection(obj), elementTypeName, true);
            } catch (Exception e) {
                out.println(new StringBuffer().append("ERROR: ").append(e.getMessage()).toString());
                e.printStackTrace(System.out);
            }
        }

        /** store a list in the session and remember it's oref */
        private String storeCollection(Object obj) throws JspException, CacheException {
            // Remembers the collection so the delete forms printed later for its elements carry
            // its session key. The add form is therefore written before any element, and each new
            // collection replaces the previous key.
            mCurrentCollection = storeObject("List", obj);
            return mCurrentCollection;
        }

        /**
         * stores the Oref in the session.
         *
         * @param classname The oref's class name
         * @param obj       The oref to save
         * @return The string that can be used to find it on jsp pages
         */
        private String storeObject(String classname, Object obj) throws JspException,
                CacheException {
            String key = null;
            if (obj instanceof ObjectHandle) {
                String oref = String.valueOf(((ObjectHandle) obj).getOref());
                key = new StringBuffer().append(classname).append(".").append(oref).toString();
            } else {
                // Objects without an oref are keyed by the current millisecond, so two such stores
                // within the same millisecond get the same key.
                key = String.valueOf(System.currentTimeMillis());
            }
            DBHelper.storeInSession(pageContext, key, obj);
            // For example, class "Sample.Person" with oref 7 gives "session.Sample.Person.7"; the
            // "session." prefix marks the value as a session key for the receiving page.
            return new StringBuffer().append("session.").append(key).toString();
        }

        /**
         * Handle cases when objects are not found
         */
        public void handleNullObject(ObjectHandle obj, String fieldName) throws IOException {
            boolean isp = false;
            try {
                RegisteredObject rootObject = (RegisteredObject) obj;
                CacheClass rootClass = rootObject.getCacheClass();
                CacheDescription rootField = rootClass.getField(fieldName);
                CacheClass fieldType = rootField.getType();
                checkPersistentClass(rootObject.getDatabase());
                if (PERSISTENT.isAssignableFrom(fieldType))
                    isp = true;
                if (isp) {
                    // Field is persistent - display a reference
                    printReference(null, obj, fieldName);
                } else {
                    // Field is serial - shows an empty table cell
                    out.print(new StringBuffer().append("<td>").append((Object) null).append(
                            "</td></tr>").toString());
                }
            } catch (Exception e) {
                out.println(new StringBuffer().append("ERROR: ").append(e.getMessage()).toString());
                e.printStackTrace(System.out);
            }
        }

        /** handle cases where we have a registered object */
        private boolean indentRegisteredObject(RegisteredObject obje, ObjectHandle owner,
                                               String fieldName) throws IOException {
            boolean isp = false;
            if (obje instanceof Persistent)
                isp = true;
            try {
                if (isp) {
                    // Field is persistent
                    // Edit buttons for delete field value
                    out.print("<td><table><tr><td>");
                    String displayName = getDisplayName(obje);
                    out.print(escapeHtml(String.valueOf(displayName)));
                    out.println("</td><td>");
                    // Delete buttons appear only for list elements in edit mode.
                    if (mEdit && mInCollection == COLLECTION_LIST) {
                        printDeleteListButton(obje, displayName);
                    }
                    out.print("</td></tr></table></td></tr>");
                    return false;
                } else {
                    // Field is serial - open a nested table for its fields
                    out.print("<td><table  CELLSPACING=2 CELLPADDING=2 border=\"1\">");
                    out.println("<tr>");
                    return true;
                }
            } catch (Exception e) {
                out.println(new StringBuffer().append("ERROR: ").append(e.getMessage()).toString());
                e.printStackTrace(System.out);
                return false;
            }
        }

        /** handle persistent objects */
        private boolean indentPersistentObject(Persistent obje, ObjectHandle owner, String fieldName)
                throws IOException {
            try {
                printReference(obje, owner, fieldName);
            } catch (Exception e) {
                out.println(new StringBuffer().append("ERROR: ").append(e.getMessage()).toString());
                e.printStackTrace(System.out);
            }
            return false;
        }

        /**
         * indent before working on a field that is an object.
         *
         * @return The parameter indicating if we open a new table to print the field
         */
        public boolean indent(Object obje, ObjectHandle owner, String fieldName) throws IOException {
            if (obje == null) {
                // A null field shows as a cell with the text "null" and opens no nested table.
                out.print(new StringBuffer().append("<td>").append(obje).append("</td></tr>")
                        .toString());
                return false;
            } else if (mInCollection > 0 && obje instanceof RegisteredObject) {
                return indentRegisteredObject((RegisteredObject) obje, owner, fieldName);
            } else if (obje instanceof Persistent) {
                return indentPersistentObject((Persistent) obje, owner, fieldName);
            } else {
                out.print("<td><table  CELLSPACING=2 CELLPADDING=2 border=\"1\">");
                out.println("<tr>");
                // If we have a collection, and we are doing edits then draw an 'add' button
                if (mEdit && (obje instanceof List)) {
                    CacheClass fieldElementType = getCollectionElementTypeName(obje, owner,
                            fieldName);
                    String elementTypeName = (fieldElementType == null) ? null : fieldElementType
                            .getName();
                    printAddListButton((List) obje, elementTypeName);
                    // Elements rendered after this point get delete buttons; undent clears the
                    // mode again.
                    mInCollection = COLLECTION_LIST;
                } else if (mEdit && (obje instanceof Map)) {
                    CacheClass fieldElementType = getCollectionElementTypeName(obje, owner,
                            fieldName);
                    String elementTypeName = (fieldElementType == null) ? null : fieldElementType
                            .getName();
                    printAddMapButton((Map) obje, elementTypeName);
                    mInCollection = COLLECTION_ARRAY;
                }
                // True means a nested table and row are open and must be closed by undent.
                return true;
            }
        }

        public void undent() throws IOException {
            // Cleared on every undent whatever the nesting depth, including tables that were not
            // collections.
            mInCollection = 0;
            out.println("</tr>");
            out.println("</table></td></tr>");
        }

        /**
         * prints reference to an object - hyperlink or view combo - which is a popup list with a
         * hyperlink.
         */
        public void printReference(ObjectHandle obj, ObjectHandle owner, String fieldName)
                throws IOException {
            if (obj instanceof Persistent) {
                Persistent p = (Persistent) obj;
                try {
                    printReference(p, owner, fieldName);
                    return;
                } catch (Exception e) {
                    out.println(new StringBuffer().append("ERROR: ").append(e.getMessage())
                            .toString());
                    e.printStackTrace(System.out);
                }
            }
            // Anything that is not Persistent, and any failure above, ends with the " ^" marker.
            out.println(" ^");
        }

        private void printReference(Persistent obje, ObjectHandle owner, String fieldName)
                throws Exception {
            CacheClass rootClass = ((RegisteredObject) owner).getCacheClass();
            CacheDescription field = rootClass.getField(fieldName);
            String elementTypeName;
            if (mEdit) {
                // Lets you choose the value from a list referencing the table
                CacheClass fieldType;
                // Collection fields list their element class; plain reference fields use the field
                // type.
                elementTypeName = field.getElementTypeName();
                if (elementTypeName == null) {
                    fieldType = field.getType();
                } else {
                    fieldType = owner.getDatabase().getCacheClass(elementTypeName);
                }
                CacheField displayField = getDisplayNameField(fieldType);
                String tableName = getDisplayName(fieldType);
                String value;
                // A null reference shows as "None" in the chooser. Otherwise the display field
                // value is shown, or the ID when the class has no display field.
                if (obje == null)
                    value = "None";
                else
                    value = ((displayField != null)) ? displayField.get(obje).toString() : obje
                            .getId().toString();
                printObjectChangeForm((RegisteredObject) owner, tableName, value, fieldType
                        .getName(), fieldName);
            } else {
                // In view mode a null reference shows as a cell containing "null".
                if (obje == null) {
                    out.println(new StringBuffer().append("<td>").append((String) null).append(
                            "</td></tr>").toString());
                    return;
                }
                CacheClass fieldCls = obje.getCacheClass();
                CacheField displayField = getDisplayNameField(fieldCls);
                String lbl;
                if (displayField != null) {
                    lbl = new StringBuffer().append(escapeHtml(displayField.get(obje).toString())).append(
                            "[ID=").append(escapeHtml(String.valueOf(obje.getId()))).append(']').toString();
                } else {
                    lbl = new StringBuffer().append("<").append(fieldCls.getName()).append(">[")
                            .append(obje.getId()).append(']').toString();
                }
                String uri = DBHelper.getURI(pageContext);
                // Links to this same page for the referenced object, for example
                // "dump.jsp?classname=Sample.Person&id=4".
                String url = new StringBuffer().append(uri).append("?classname=").append(
                        fieldCls.getName()).append("&").append("id=").append(obje.getId())
                        .toString();
                out.println(new StringBuffer().append("<td><a href=\"").append(escapeHtml(url)).append("\">")
                        .append(lbl).append("</a></td></tr>").toString());
            }
        }

        private void printObjectChangeForm(RegisteredObject obje, String columnName,
                                           String currentVal, String classname, String fieldName) throws Exception {
            ListTag list = getListTag(classname, columnName);
            list.setName(fieldName);
            out.print("<td>");
            printFormCommonElements(false);
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"orefclass\" value=\"")
                    .append(obje.getCacheClass().getName()).append("\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"oref\" value=\"")
                    .append(obje.getOref()).append("\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"field\" value=\"")
                    .append(fieldName).append("\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"tablename\" value=\"")
                    .append(classname).append("\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"columnname\" value=\"")
                    .append(columnName).append("\">").toString());
            list.writeList(currentVal);
            out.println("<button type=\"submit\">Change Value</button>");
            out.println("</form>");
            // The second form opens the new-object page with this page as its origin, so that page
            // can link back using the text below.
            out.println(new StringBuffer().append("<form action=\"").append(getNewObjectURL()).append("\" method=\"get\">").toString());
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"origin\" value=\"")
                    .append(escapeHtml(DBHelper.getURL(pageContext))).append("\">").toString());
            out.println("<input type=\"hidden\" name=\"origintext\" value=\"Back to original object\">");
            out.println(new StringBuffer().append("<input type=\"hidden\" name=\"classname\" value=\"")
                    .append(classname).append("\">").toString());
            out.println("<button type=\"submit\">New</button>");
            out.println("</form></td></tr>");
        }

        /**
         * If the field is Array or List we determine the type of the elements
         */
        private CacheClass getCollectionElementTypeName(Object obje, ObjectHandle owner,
                                                        String fieldName) throws IOException {
            try {
                if ((obje instanceof ArrayOfDataTypes) || (obje instanceof ListOfDataTypes)) {
                    // Data type collections return null, which makes the add form a plain text
                    // field. An unsupported type also ends as null after the error is printed.
                    return null; // Data type
                } else if ((obje instanceof ArrayOfObjects) || (obje instanceof ListOfObjects)) {
                    RegisteredObject rootObject = (RegisteredObject) owner;
                    CacheClass rootClass = rootObject.getCacheClass();
                    CacheDescription rootField = rootClass.getField(fieldName);
                    String elementTypeName = rootField.getElementTypeName();
                    return owner.getDatabase().getCacheClass(elementTypeName);
                } else {
                    throw new Exception("Unsupported collection type.");
                }
            } catch (Exception e) {
                out.println(new StringBuffer().append("ERROR: ").append(e.getMessage()).toString());
                e.printStackTrace(System.out);
                return null;
            }
        }

    }

    /**
     * Builds a list tag that shares this tag's page context. Its name defaults to the column, and
     * callers may override it.
     */
    private ListTag getListTag(String tablename, String columnname) throws Exception {
        ListTag list = new ListTag();
        list.setParent(this);
        list.setPageContext(pageContext);
        // use the view - to draw the list
        list.setTable(tablename);
        list.setProperty(columnname);
        list.setName(columnname);
        return list;
    }

}
