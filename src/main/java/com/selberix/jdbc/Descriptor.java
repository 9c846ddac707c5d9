package com.selberix.jdbc;

/**
  *
  * Descriptor maintains inforamation about a table/result set column.
  * Clients should not refer to objects of this class.
  * 
  */
class Descriptor
{
	/**
	 * Data Type
	 */
	protected int type;
	
	/**
	 * Precision for this column
	 */
	protected int precision;
	
	/**
	 * Scale for this columnn
	 */
	protected int scale;
	
	/**
	 * Indicates whether this column can be NULL
	 */
	protected int nullable;
	
	/**
	 * Column Name
	 */
	protected String name;
	
	/**
	 * Constructor
	 *
	 */
	Descriptor( )
	{
	}
	
	/**
	 * Constructor
	 *
	 * @param type Datatype
	 */
	Descriptor( int type )
	{
		this.type = type;
		// Without explicit precision and scale, both start at 0.
		precision = 0;  scale = 0;
		// Columns start out nullable (1) whatever constructor is used.
		nullable = 1;
	}
	
	/**
	 * Constructor
	 *
	 * @param type Datatype 
	 * @param precision Precision
	 * @param scale Scale 
	 */
	Descriptor( int type, int precision, int scale )
	{
		this.type = type;
		this.precision = precision;
		this.scale = scale;
		nullable = 1;
	}
}
