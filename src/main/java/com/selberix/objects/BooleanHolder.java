package com.selberix.objects;

import com.selberix.cache.Dataholder;

/** This class is an auxiliary class for objects (stored procedures, methods)
    running inside Cache: in some cases Cache calls object procedures assuming
    passed by reference arguments.
    In order to return modified value of an object by reference it has to be
    passed as a special class of <code>Holder</code> types (objects linked
    together by reference).
    <p> This class is <code>Holder</code> type of java primitive type
    <code>Boolean</code>.
 */

public class BooleanHolder implements java.io.Serializable, Holder {
    /** data member stores value of the object wrapped by the holder instance.
     */
    public Boolean value;

    /** constructs a holder object for passed parameter.
     *
     *  @param value object to create the holder for.
     */
    public BooleanHolder(Boolean value) {
        this.value = value;
    }

    /** sets the value for the holder instance.
     *
     * @param value value to set the holder to.
     */
    public void set(Boolean value){
        // Null is allowed here, unlike the primitive overload, which always stores a non-null
        // Boolean.
        this.value=value;
    }

    /** constructs a holder object for passed java primitive boolean.
     *
     * @param b value to create the holder for.
     */
    public BooleanHolder(boolean b) {
        // Boxes into a new Boolean each time, so compare the value with equals, never with ==.
        this.value = new Boolean(b);
    }

    /** sets the value for the java primitive type of boolean wrapped inside
     *  the current holder.
     *
     * @param val new value to be set.
     */
    public void set(boolean val) {
        this.value = new Boolean(val);
    }

    /** returns the value of the Holder object
     * 	
     * @return value
     */
    public Object getValue() {
        // Returns the Boolean wrapper, which may be null, not a primitive.
        return this.value;
    }

   /** gets data from the Dataholder object and sets it to the object value
	 *
	 * @param th Dataholder which contains object's value
	 */
    public void setValue(Dataholder th) throws CacheException {
				// Replaces the value with the Dataholder's result, discarding what was set before.
				this.value = th.getBoolean();
    }
}
