/*
 * Adds nothing to EJBListOfDataTypes beyond two constructors that pass straight to it.
 */
package com.selberix.EJB.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class EJBListOfReferences extends EJBListOfDataTypes implements Serializable {
	public EJBListOfReferences()
	{
		super();
	}
	
	public EJBListOfReferences(ArrayList list)
	{
		super(list);
	}
}
