/*
 * Adds nothing to EJBListOfDataTypes beyond two constructors that pass straight to it.
 */
package com.selberix.EJB.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class EJBListOfRelata extends EJBListOfDataTypes implements Serializable {
	public EJBListOfRelata()
	{
		super();
	}
	
	public EJBListOfRelata(ArrayList list)
	{
		super(list);
	}
}
