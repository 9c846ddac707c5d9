package com.selberix.objects;

import com.selberix.cache.Dataholder;

/** This class is an auxiliary class for objects (stored procedures, methods)
    running inside Cache: in some cases Cache calls object procedures assuming
    passed by reference arguments.
    In order to return modified value of an object by reference it has to be
    passed as a special class of <code>Holder</code> types (objects linked
    together by reference).
    <p> This class is <code>Holder</code> type of java type
    <code>BigDecimal</code>.
 */

public class BigDecimalHolder implements java.io.Serializable, Holder {

    /** data member stores value of the object wrapped by the holder instance.
     */
    public java.math.BigDecimal value;

    /** constructs a holder object for passed parameter.
     *
     *  @param value object to create the holder for.
     */
    public BigDecimalHolder(java.math.BigDecimal value) {
        // Stores the reference as given; null is accepted, and since BigDecimal is immutable the
        // holder and caller cannot affect each other through it.
        this.value = value;
    }

    /** sets the value for the holder instance.
     *
     * @param value value to set the holder to.
     */
    public void set(java.math.BigDecimal value){
        this.value=value;
    }

    /** returns the value of the Holder object
     *
     * @return value
     */
    public Object getValue() {
        // Returns the field itself, so a value stored later by setValue is what the caller reads
        // back.
        return this.value;
    }

    /** gets data from the Dataholder object and sets it to the object value
     *
     * @param th Dataholder which contains object's value
     */
    public void setValue(Dataholder th) throws CacheException {
				// Overwrites any earlier value with whatever the Dataholder yields.
				this.value = th.getBigDecimal();
    }
}
