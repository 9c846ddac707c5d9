/*
 * Describes one Cache method of a declaring class: its name, its Cache and Java return type names
 * and its modifier bits. It also turns a Java call into a call to the server. Both invoke variants
 * feed invokeLow. invokeLow walks the argument iterator to build Dataholders, records where the
 * by-reference arguments sit, and hands everything to the subclass's runMethodLow. It then writes
 * the by-reference results back into the caller's array and converts the return value. Signature
 * and declaration strings are built from the same iterator and serve equals and toString.
 */
package com.selberix.cache;

import com.selberix.classes.CacheRootObject;
import com.selberix.classes.RegisteredObject;
import com.selberix.objects.CacheException;
import com.selberix.objects.CacheNullValueException;
import com.selberix.objects.Database;
import com.selberix.objects.Holder;
import com.selberix.objects.SystemError;
import com.selberix.objects.reflect.CacheArgument;
import com.selberix.objects.reflect.CacheClass;
import com.selberix.objects.reflect.CacheMethod;
import com.selberix.objects.reflect.CacheModifier;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

/**
 * <P>
 * AbstractCacheMethod implementation common for local and remote access
 * 
 *
 */
public abstract class AbstractCacheMethod
    implements
        CacheMethod
{

    /**
     * Cache-side return type name, used only when building the declaration text for toString.
     */
    protected final String mReturnType;
    /**
     * Java class name of the return type; literal results are converted to it and
     * getJavaReturnType loads it.
     */
    protected final String mJavaReturnType;
    protected final String mName;
    /**
     * Class this method belongs to
     */
    protected final CacheClass mClass;
    /**
     * Bit combination of modifiers of this method. Constants defining method
     * modifiers are defined in the separate class CacheModifier
     * 
     * @see com.selberix.objects.reflect.CacheModifier
     */
    protected int                    mModifiers;

    /**
     * Null type names are stored as empty strings and others are trimmed; the class and name are
     * kept exactly as given.
     */
    public AbstractCacheMethod(CacheClass cacheClass, String returnType, String javaReturnType, String name)
    {
        mReturnType = returnType == null ? "" : returnType.trim();
        mJavaReturnType = javaReturnType == null ? "" : javaReturnType.trim();
        mClass = cacheClass;
        mName = name;
    }

    public CacheClass getDeclaringClass()
        throws CacheException
    {
        return mClass;
    }

    /**
     * Returns the name of this method as it is represented in Cache
     */
    public String getName()
    {
        return mName;
    }

    public String getJavaReturnTypeName()
        throws CacheException
    {
        return mJavaReturnType;
    }

    public Class getJavaReturnType()
        throws CacheException
    {
        try
        {
            return Class.forName(mJavaReturnType);
        }
        catch (ClassNotFoundException e)
        {
            // The lookup failure is rethrown as the checked CacheException, naming the method.
            throw new CacheException(e, "Can not find return type for method " + getName());
        }
    }

    /**
     * @see CacheMethod#invoke(RegisteredObject, Object[])
     */
    public Object invoke(RegisteredObject object, Object args[])
        throws CacheException, IllegalArgumentException
    {
        // A null object is sent as oref 0, and object results come back wrapped in their Java
        // class.
        return invokeLow(object == null ? 0 : object.getOref(), args, false);
    }

    /**
     * @see CacheMethod#invoke(int, Object[])
     */
    public Object invoke(int oref, Object args[])
        throws CacheException, IllegalArgumentException
    {
        // Callers holding only a raw oref get object results back as an Integer oref instead of a
        // wrapper instance.
        return invokeLow(oref, args, true);
    }

    /**
     * Actual implementation of both methods invoke()
     * 
     * @param returnInteger if true try to return result as integer
     */
    private Object invokeLow(int oref, Object args[], boolean returnInteger)
        throws CacheException, IllegalArgumentException
    {
        String className = mClass.getName();
        // args must be non-null because its length sizes the holder array; declared arguments that
        // are not supplied keep no holder.
        Dataholder argHolders[] = new Dataholder[args.length];
        int argCount = 0;
        int refCount = 0;
        Iterator iterator = getArgumentIterator();
        // Declared arguments are matched to supplied ones in order. Once the supplied ones run
        // out, the next declared argument must have a default, and the walk stops there. Example:
        // three declared with the third defaulted and two supplied gives holders 1 and 2, then
        // breaks at 3. With the second also lacking a default and one supplied, the walk throws at
        // 2.
        while (iterator.hasNext())
        {
            CacheArgument argument = (CacheArgument) iterator.next();
            argCount++;
            int modifiers = argument.getModifiers();
            if (argCount <= args.length)
            {
                if (CacheModifier.byReference(modifiers))
                    refCount++;
                try
                {
                    argHolders[argCount - 1] = makeDataholder(argument, args[argCount - 1]);
                }
                catch (ClassCastException e)
                {
                    // A ClassCastException from makeDataholder means an object argument could not
                    // be cast; its 1-based position is reported.
                    throw new IllegalArgumentException("Wrong type of argument #" + argCount + " in call to invoke of " + this);
                }
                continue;
            }
            if (!CacheModifier.hasDefaultValue(modifiers))
                throw new IllegalArgumentException("Incorrect number of arguments in call to invoke");
            else
                break;
        }
        // Catches surplus arguments: with two declared and three supplied, argCount ends at 2.
        if (argCount < args.length)
            throw new IllegalArgumentException("Incorrect number of arguments in call to invoke");
        // 1-based positions of the by-reference arguments
        int refIndexes[] = new int[refCount];
        int position = 0;
        int refIndex = 0;
        Iterator iterator1 = getArgumentIterator();
        // Stops once refCount positions are found. Because refCount only counted supplied
        // arguments, every recorded position lies within args. Example: (a, b&, c&) gives {2, 3}.
        while (iterator1.hasNext() && refIndex < refCount)
        {
            CacheArgument refArgument = (CacheArgument) iterator1.next();
            if (CacheModifier.byReference(refArgument.getModifiers()))
                refIndexes[refIndex++] = position + 1;
            position++;
        }

        // Tells runMethodLow what to expect: 0 for a literal return, 1 for an object return, 3 for
        // no return value.
        int returnKind;
        if (CacheModifier.returnsValue(getModifiers()))
            returnKind = CacheModifier.isLiteral(getModifiers()) ? 0 : 1;
        else
            returnKind = 3;
        // As read below, results[0] holds the return value and results[n + 1] the new value of the
        // nth by-reference argument.
        Dataholder results[] = runMethodLow(oref, className, mName, refIndexes, argHolders, returnKind);
        // Mutates the caller's array. A Dataholder entry is replaced by the result holder, and a
        // Holder receives the result holder through setValue. Any other entry is replaced by the
        // plain object.
        for (int n = 0; n < refIndexes.length; n++)
        {
            int argIndex = refIndexes[n] - 1;
            if (args[argIndex] instanceof Dataholder)
                args[argIndex] = results[n + 1];
            else if (args[argIndex] instanceof Holder)
                ((Holder) args[argIndex]).setValue(results[n + 1]);
            else
                args[argIndex] = results[n + 1].getObject();
        }

        if (CacheModifier.returnsValue(getModifiers()) && CacheModifier.isLiteral(getModifiers()))
            return results[0].getObject(getJavaReturnTypeName());
        if (returnInteger && CacheModifier.returnsValue(getModifiers()))
            return results[0].getInteger();
        if (CacheModifier.returnsValue(getModifiers()))
            try
            {
                int resultOref = results[0].getIntValue();
                // Object results are wrapped through the (CacheObject) constructor of the return
                // type's Java class, the constructor every wrapper has.
                Constructor constructor = getReturnType().getJavaClass().getConstructor(classForName("com.selberix.cache.CacheObject"));
                // Allows the wrapper's constructor to be called even when it is not public.
                constructor.setAccessible(true);
                return constructor.newInstance(new Object[] {results[0].getCacheObject()});
            }
            catch (CacheNullValueException e)
            {
                // When reading the object result raises CacheNullValueException, the call yields
                // null instead of a wrapper.
                return null;
            }
            catch (InvocationTargetException e)
            {
                // An exception thrown inside the wrapper's constructor is unwrapped so the
                // CacheException carries the real cause.
                Throwable throwable = e.getTargetException();
                throw new CacheException(throwable, "Exception during call to invoke of " + this);
            }
            catch (NoSuchMethodException e)
            {
                // Reflection failures are reported as SystemError rather than as the declared
                // CacheException.
                throw new SystemError(e, "Exception during call to invoke of " + this);
            }
            catch (IllegalAccessException e)
            {
                throw new SystemError(e, "Exception during call to invoke of " + this);
            }
            catch (InstantiationException e)
            {
                throw new SystemError(e, "Exception during call to invoke of " + this);
            }
        else
            return null;
    }

    /**
     * @see CacheMethod#getModifiers()
     */
    public int getModifiers()
    {
        return mModifiers;
    }

    public String toString()
    {
        try
        {
            // Renders as the declaring class, then for example "%String Find(%Integer id, %String&
            // out)".
            return getDeclaringClass() + ": " + getDeclaration();
        }
        catch (CacheException e)
        {
            // Falls back to the bare name when the class or the arguments cannot be read.
            return mName + " <exception occured: " + e.toString() + ">";
        }
    }

    public boolean equals(Object obj)
    {
        try
        {
            // Any failure while computing a signature makes equals return false instead of
            // throwing.
            String signature = getSignature();
            if (obj instanceof String)
            {
                String other = (String) obj;
                if (signature.equals(other))
                    return true;
                // A string matches with or without the & markers, so "Add(%Integer&)" and
                // "Add(%Integer)" both equal a method taking %Integer by reference.
                return getSignature(false).equals(other);
            }
            if (obj instanceof CacheMethod)
            {
                CacheMethod method = (CacheMethod) obj;
                // Other methods must match the full signature, including the by-reference markers.
                return signature.equals(method.getSignature());
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Prepares data a dataholder to be used in call to Cache.
     * 
     * <p>
     * Provides for dereferencing of Holder.
     * 
     */
    protected static Dataholder makeDataholder(CacheArgument cacheargument, Object obj)
        throws CacheException,
            ClassCastException
    {
        // A Holder is unwrapped first, so its current value is what gets sent.
        if (obj instanceof Holder)
            obj = ((Holder) obj).getValue();
        if (!CacheModifier.isLiteral(cacheargument.getModifiers()) && (obj instanceof RegisteredObject))
        {
            // A non-literal argument given a registered object is sent by oref. The cast can throw
            // ClassCastException, which invokeLow reports as a wrong argument type.
            CacheRootObject object = (CacheRootObject) obj;
            return new Dataholder(512, new Integer(object.getOref()));
        }
        else
        {
            // Literal arguments and non-registered values go through Dataholder.create.
            return Dataholder.create(obj);
        }
    }

    /**
     * Returns the signature of this method
     */
    public String getSignature()
        throws CacheException
    {
        // Includes the & markers; the private overload can omit them.
        return constructSignature(mName, getArgumentIterator(), true);
    }

    private String getSignature(boolean withReferences)
        throws CacheException
    {
        return constructSignature(mName, getArgumentIterator(), withReferences);
    }

    static String constructSignature(final String name, final Iterator iterator, final boolean withReferences) throws CacheException
    {
        // Argument elements add their type name, and class elements add their class name. Other
        // elements add nothing but still get a comma separator. Example: Add with %Integer and a
        // by-reference %String gives "Add(%Integer,%String&)".
        String signature = name + "(";
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            if (obj instanceof CacheArgument)
            {
                CacheArgument cacheargument = (CacheArgument) obj;
                signature = signature + cacheargument.getTypeName();
                if (withReferences && CacheModifier.byReference(cacheargument.getModifiers()))
                    signature = signature + "&";
            }
            else if (obj instanceof CacheClass)
                signature = signature + ((CacheClass) obj).getName();
            if (iterator.hasNext())
                signature = signature + ",";
        }
        return signature + ")";
    }

    String getDeclaration()
        throws CacheException
    {
        // Unlike the signature, the declaration carries the return type and argument names,
        // separates with ", " and always marks by-reference arguments.
        String declaration = mReturnType + " " + mName + "(";
        Iterator iterator = getArgumentIterator();
        while (iterator.hasNext())
        {
            CacheArgument cacheargument = (CacheArgument) iterator.next();
            declaration = declaration + cacheargument.getTypeName();
            if (CacheModifier.byReference(cacheargument.getModifiers()))
                declaration = declaration + "&";
            declaration = declaration + " " + cacheargument.getName();
            if (iterator.hasNext())
                declaration = declaration + ", ";
        }
        return declaration + ")";
    }

    protected abstract Database getDatabase();

    /**
     * Subclasses perform the actual call on the given oref; invokeLow relies on the result layout
     * described above.
     */
    protected abstract Dataholder[] runMethodLow(int oref, String className, String methodName, int refIndexes[], Dataholder args[], int returnKind)
        throws CacheException;

    /**
     * invokeLow and the signature builders call this repeatedly and expect each iterator to start
     * at the first declared argument.
     */
    public abstract Iterator getArgumentIterator()
        throws CacheException;

    public abstract CacheArgument[] getArgumentTypes()
        throws CacheException;

    public abstract CacheClass getReturnType()
        throws CacheException;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            // Converts the checked lookup failure into an unchecked error so callers need no
            // handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
