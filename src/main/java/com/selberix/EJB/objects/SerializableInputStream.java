/*
 * An abstract InputStream base that is also marked Serializable and declares no members of its
 * own.
 */
package com.selberix.EJB.objects;

import java.io.InputStream;
import java.io.Serializable;

abstract public class SerializableInputStream extends InputStream 
implements Serializable{
}
