package com.selberix.objects;

import com.selberix.cache.Dataholder;

/** This class is an auxiliary class for objects (stored procedures, methods)
    running inside Cache: in some cases Cache calls object procedures assuming
    passed by reference arguments.
    In order to return modified value of an object by reference it has to be
    passed as a special class of <code>Holder</code> types (objects linked
    together by reference).
    <p> This class is <code>Holder</code> type of java type
    <code>byte[]</code>.
 */

public class ByteArrayHolder implements java.io.Serializable, Holder {

    /** data member stores value of the object wrapped by the holder instance.
     */
    public byte[] value;

    /** constructs a holder object for passed parameter.
     * @param value object to create the holder for.
     */
    public ByteArrayHolder(byte[] value) {
        // Keeps the caller's array without copying, so later changes to that array show through
        // the holder.
        this.value = value;
    }

    /**
     * Replaces the array reference; null is accepted.
     */
    public void set(byte[] value){
        this.value=value;
    }

    /** returns the value of the Holder object
     * 	
     * @return value
     */
    public Object getValue() {
        return this.value;
    }

   /** gets data from the Dataholder object and sets it to the object value
	 *
	 * @param th Dataholder which contains object's value
	 */
    public void setValue(Dataholder th) throws CacheException {
		// Only the reference is replaced; the array held before is not written to.
		this.value = th.getBinary();

    }

}
