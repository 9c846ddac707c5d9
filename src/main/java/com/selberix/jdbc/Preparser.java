/*
 * Rewrites one SQL statement before it is sent: preparse reads the first token to pick a statement
 * type, then for SELECT, INSERT, UPDATE, DELETE and most other text walks the tokens and swaps
 * each literal or '?' for a numbered :%qpar(n) placeholder while collecting the values in order.
 * {call ...} and {? = call ...} escapes instead yield the procedure name and its argument tokens,
 * SET OPTION yields an option name and values, and ALTER, DROP, CREATE, GRANT, REVOKE and
 * unrecognised first words are copied unchanged. All scanning shares one cursor (curpos, maxpos),
 * the current-token fields (ttype, tval and the numeric values) and flags that carry context from
 * one fetchToken call to the next. An instance is built for one string, preparse is called once,
 * and only then do the getters return the results.
 */
package com.selberix.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Single-use parser: all scanning state lives in fields, so each instance handles exactly one
 * statement.
 */
final class Preparser
{
	private String	source;
	/**
	 * Built token by token through appendToOutput, but replaced wholesale for DDL, unknown, SET
	 * OPTION and call statements.
	 */
	private StringBuffer	output;

	/**
	 * When true, a double-quoted string is always read as an identifier word, keeping its quotes,
	 * rather than as a string literal.
	 */
	private boolean	delimitedIds = false;
	/**
	 * For SELECT statements, makes preparseCycle insert "%ID," at the start of the select list.
	 */
	private boolean	addRowID = false;
	/**
	 * Whitespace skipped by peekCParen or the minus-sign lookahead, one space per whitespace
	 * character, so it can be written out afterwards.
	 */
	private StringBuffer	stemp;
	/**
	 * Cursor position the minus-sign branch of fetchToken restores when the text after '-' is not
	 * a number; several methods declare a local oldpos that hides this field.
	 */
	private int	oldpos;
	/**
	 * Set by every token fetchToken returns; true after '(', ',', '+', '{', operators and other
	 * single symbols, so a following '-' is read as the sign of a number. In "x = -5" the '=' sets
	 * it and "-5" becomes one integer token; in "a - 5" the word 'a' clears it and '-' stays an
	 * operator.
	 */
	private boolean	isPartOfNumber = false;
	/**
	 * True only for the call that returned '('; preparseCycle reads it before the next fetch to
	 * know it is directly inside parentheses.
	 */
	private boolean	isOParen = false;
	/**
	 * Set by the word IN and kept across the '(' that follows, so the literals of an IN list are
	 * turned into parameters instead of being kept inline.
	 */
	private boolean	wasIN = false;

	/**
	 * Index of the next unread character; maxpos is the last valid index, -1 for an empty string,
	 * so curpos > maxpos means end of input.
	 */
	private int	curpos;
	private int	maxpos;
	/**
	 * Scratch character shared by several scanners; scanWord, the quote scanners and
	 * skipToEndOfLine overwrite it.
	 */
	private char	c;


	// token info
    	private int	ttype;

	private String	tval;
	private double	tdblval;
	private int	tintval;
	private BigDecimal tbigval;
    
    
    	/**
    	 * Parameter value taken from the statement; subclasses carry a parsed value, while SET
    	 * OPTION values use this base class with just the text.
    	 */
    	class SQLToken
    	{
        	private String	text = "";

        	SQLToken(String t)
		{
            		text = t;
        	}
       		
		/**
		 * Only an STWord whose text is exactly "?" counts, which is how a placeholder the caller
		 * must bind is told apart from a literal.
		 */
		final boolean isQuestionMark() 
		{
            		if (!(this instanceof STWord))
                		return false;

            		if (text.equals("?"))
                		return true;
            		else
                		return false;
        	}

        	/**
        	 * An STDefault stands for a call argument that was left empty.
        	 */
        	final boolean isDefault()
		{
            		if (this instanceof STDefault)
                		return true;
            		else
                		return false;
        	}

        	final boolean matches(String s) 
		{
            		return text.equalsIgnoreCase(s);
        	}

        	final String getText()
		{
            		return text;
        	}

        	/**
        	 * Picks the value by runtime subclass: Integer, Double, BigDecimal and the date and
        	 * time types come from the parsed value, a quoted literal gives its unquoted text, and
        	 * any other token gives null for the word null in any case, else its raw text.
        	 */
        	final Object getParameterValue() 
		{
            		if (this instanceof STIntegerNumber)
                		return new Integer(((STIntegerNumber)this).getInt());

            		if (this instanceof STRealNumber)
                		return new Double(((STRealNumber)this).getDouble());

            		// Checked before the null test below, so the string literal 'null' stays the
            		// four-letter text and does not become null.
            		if (this instanceof STQuoted)
                		return text;

            		if (this instanceof STTimestamp)
                		return ((STTimestamp)this).getTimestamp();

            		if (this instanceof STTime) 
				return ((STTime)this).getTime();

            		if (this instanceof STDate) 
				return ((STDate)this).getDate();

            		if (this instanceof STBigDecimal)
                		return ((STBigDecimal)this).getBigDecimal();

			// the word "null" stands for a null value
            		if (text.equalsIgnoreCase("null"))
                		return null;

            		return text;
        	}
    	}



    	/**
    	 * Keeps the source text next to the parsed int, e.g. text "-12" with value -12.
    	 */
    	final class STIntegerNumber extends SQLToken 
	{
        	private int value = 0;

        	STIntegerNumber(String t,int v)
		{
            		super(t);
            		value = v;
        	}

        	int getInt() 
	{
            		return value;
        	}
    	}


    	final class STQuoted extends SQLToken 
	{
        	STQuoted(String t) 
		{
            		super(t);
        	}
    	}


    	final class STRealNumber extends SQLToken
	{
       		private	double value = 0;

        	STRealNumber(String t,double v) 
		{
            		super(t);
            		value = v;
        	}

        	final double getDouble()
		{
            		return value;
        	}
    	}

	
    	/**
    	 * Used for numbers too large for an int and for most decimal and exponent literals, since
    	 * fetchToken tries BigDecimal before double.
    	 */
    	final class STBigDecimal extends SQLToken
	{
        	private	BigDecimal	value;

        	STBigDecimal(String t,BigDecimal v) 
		{
            		super(t);
            		value = v;
        	}

        	final BigDecimal getBigDecimal()
		{
            		return value;
        	}
    	}

	
    	final class STWord extends SQLToken
	{
        	STWord(String t) 
	{
            		super(t);
        	}
    	}


    	final class STTimestamp extends SQLToken 
	{
        	private Timestamp ts;

		STTimestamp(String t)
		{
			super(t);
			// Timestamp.valueOf accepts only the JDBC escape layout yyyy-[m]m-[d]d hh:mm:ss[.f...]
			// and throws IllegalArgumentException otherwise, which is not turned into an
			// SQLException.
			ts = Timestamp.valueOf(t);
		}

        	final Timestamp getTimestamp() 
		{
            		return ts;
        	}
    	}


    	final class STTime extends SQLToken 
	{
        	private Time t;

		/**
		 * Time.valueOf rejects fractions, so the part after the last dot is split off first and
		 * its digits are added as a whole number of milliseconds: ".250" adds 250 ms, while ".5"
		 * adds 5 ms. A dot at index 0 is not treated as a fraction.
		 */
		STTime(String v)
		{
			super(v);

			// extract any fractional seconds
			int ix = v.lastIndexOf('.');
			if (ix > 0)
			{
				String tstring = v.substring(0,ix);
				String fracstring = v.substring(ix + 1);
				t = Time.valueOf(tstring);
				long fracsec = Long.parseLong(fracstring);
				t.setTime(t.getTime() + fracsec);
			}
			else
			{
				t = Time.valueOf(v);
			}
		}

        	final Time getTime()
		{
            		return t;
        	}
    	}

    	final class STDate extends SQLToken 
	{
        	private Date d;

		STDate(String v)
		{
			super(v);
			// Date.valueOf expects yyyy-[m]m-[d]d and throws IllegalArgumentException on any other
			// layout.
			d = Date.valueOf(v);
		}

        	final Date getDate()
		{
            		return d;
        	}
    	}


    	final class STDefault extends SQLToken 
	{
        	/**
        	 * Empty text; marks an omitted argument such as the first one in "p(,5)".
        	 */
        	STDefault()
		{
            		super("");
        	}
    	}

    // token types
    protected static final int	TT_EOF 		 	= -1;
    protected static final int	TT_QUOTED		= -2;
    protected static final int	TT_WORD			= -3;
    protected static final int	TT_QUESTION		= -4;
    protected static final int	TT_INTEGERNUMBER	= -5;
    protected static final int	TT_REALNUMBER		= -6;
    protected static final int	TT_TIME			= -7;
    protected static final int	TT_DATE			= -8;
    protected static final int	TT_TIMESTAMP		= -9;
    protected static final int	TT_COMMENT		= -10;
    protected static final int	TT_BIGDECIMAL		= -11;


    // --------------
    // statement types 
    // ---------------
    final static int UNKNOWN			= 0,
                     SELECT			= 1,
                     UPDATE			= 2,
                     DELETE			= 3,
                     INSERT			= 4,
                     CALL			= 5,
                     CALLWITHRESULT		= 6,
                     SET_OPTION_SINGLE		= 7,
                     SET_OPTION_MULTIPLE	= 8,
		     DDL_ALTER_DROP		= 9,
		     DDL_OTHER			= 10;
                    

    // -----------------------------
    // variables shared by this stuff 


    private Vector  parameters;
    /**
     * Stays UNKNOWN for empty input, for SET not followed by OPTION, for SET OPTION without a
     * value, and for a '{' escape that is not a call.
     */
    private int statementType = UNKNOWN;

	// for "set option" statements
    private String optionName = "";
    private String optionValue = "";
    /**
     * Non-null only for SET_OPTION_MULTIPLE; holds every token after '=', including separators
     * such as commas.
     */
    private Vector optionValues = null;

    
	
    /**
     * Returns null unless a value followed '=': "SET OPTION a" stores the name but leaves the type
     * UNKNOWN.
     */
    String getOptionName()
	{
	return statementType == SET_OPTION_SINGLE ||
		statementType == SET_OPTION_MULTIPLE ? optionName:null;
	}
    
	
    String getOptionValue()
	{
	return statementType == SET_OPTION_SINGLE ?optionValue:null;
	}

    
    Vector getOptionValues()
	{
	return statementType == SET_OPTION_MULTIPLE ?optionValues:null;
	}


    /**
     * Zero-based index, while placeholders in the output count from 1, so getParameter(0) belongs
     * to :%qpar(1).
     */
    SQLToken getParameter(int i)
	{
	return(SQLToken) parameters.elementAt(i);
	}


    int getParametersCount()
	{
	return parameters.size();
	}

    
    /**
     * For call statements this holds only the procedure name, with its tokens joined without
     * spaces, e.g. "pkg.proc".
     */
    String getPreparsedSQL()
	{
	return output.toString();
	}

    
    int getStatementType()
	{
	return statementType;
	}


    Preparser(String sql, boolean delIds, boolean addRowid)
	{
	source = sql;
	delimitedIds = delIds;
	curpos = 0;
	// An empty string gives -1, so the first fetchToken reports end of input at once.
	maxpos = source.length() - 1;
	output = new StringBuffer(512);
	parameters = new Vector(32);
	addRowID = addRowid;

	}


	// checks whether a closing parenthesis follows, consuming it and
	// the whitespace before it (kept in stemp) if so
	private boolean peekCParen()
	{
	// When no ')' follows, the cursor is restored so the skipped whitespace is read again
	// normally; stemp is meaningful only when true is returned.
	int oldpos = curpos;
    
	stemp = new StringBuffer();
	while (curpos <= maxpos && Character.isWhitespace(source.charAt(curpos)))
		{
		stemp.append(' ');
		curpos++;
		}

	if (source.charAt(curpos) == ')')
		{
		curpos++;
		return true;
		}

	curpos = oldpos;
	return false;
	}


	/**
	 * plainQuotes makes any quoted string a word that keeps its quotes, so it is copied verbatim
	 * rather than made a parameter; the token text, type and numeric value go into the shared
	 * token fields.
	 */
	private void fetchToken(boolean plainQuotes)
	{
	// Cleared on every call so that it describes only the token just read.
	isOParen = false;
	skipWhitespaces();
	
	// EOF ?
	if (curpos > maxpos)
		{
		ttype = TT_EOF;
		tval = "";
		isPartOfNumber = false;
		return;
		}

	c = source.charAt(curpos);

	// A word 
	if (Character.isLetter(c) || c == '%' || c == '^' || c == '_')
		{
		ttype = TT_WORD;
		scanWord();
		isPartOfNumber = false;
		return;
		}
	
	// Single-character symbols after which a minus sign may belong
	// to a number ('*' only when not part of "*=")
	if (c == '{' || c == ',' || (c == '*' && source.charAt(curpos + 1) != '=')
				 || c == '+')
		{
		ttype = TT_WORD;
		tval = new StringBuffer().append(c).toString();
		curpos++;
		isPartOfNumber = true;
		return;
		}
  
	// These always stand alone
	if (c == '}')
		{
		ttype = TT_WORD;
		tval = new StringBuffer().append(c).toString();
		curpos++;
		isPartOfNumber = false;
		return;
		}

	if (c == '(')
		{
		ttype = TT_WORD;
		tval = new StringBuffer().append(c).toString();
		curpos++;
		isOParen = true;
		isPartOfNumber = true;
		return;
		}

	if (c == ')')
		{
		ttype = TT_WORD;
		tval = new StringBuffer().append(c).toString();
		curpos++;
		isPartOfNumber = false;
		return;
		}

	if (c == '?')
		{
		ttype = TT_QUESTION;
		tval = "?";
		curpos++;
		isPartOfNumber = false;
		return;
		}

	// Without plainQuotes, a quote starts a string literal whose quotes are stripped and doubled
	// quotes collapsed; delimited identifiers in double quotes stay words.
	if (c == '"' || c == '\'')
		{
		if (plainQuotes || (c == '"' && delimitedIds))
			{
			ttype = TT_WORD;
			scanQuotedAsWord();
			}
		else 
			{
			ttype = TT_QUOTED;
			scanQuotedAsParam();
			}
		isPartOfNumber = false;
		return;
		}
	
	// Numeric stuff
	if (Character.isDigit(c) || (c == '.'))
		{
		// A '-' right after a number is a binary minus, as in "5-3".
		isPartOfNumber = false;
		scanNumber();

		if (ttype == TT_WORD)
			return;
	
		if (ttype == TT_INTEGERNUMBER)
			{
			try 
				{
				tintval = Integer.parseInt(tval.toString());
				ttype = TT_INTEGERNUMBER;
				return;
				}
			catch (NumberFormatException nfe) { } 
			}

		try 
			{
			tbigval = new BigDecimal(tval.toString());
			ttype = TT_BIGDECIMAL;
			return;
			}
		catch (NumberFormatException nfe) { }
  
		try 
			{
			tdblval = Double.parseDouble(tval.toString());
			ttype = TT_REALNUMBER;
			return;
			}
		catch (NumberFormatException nfe) { }

		ttype = TT_WORD;
		return;
		}

	// Specially handled 2 character operators

	try 
		{
		tval = source.substring(curpos, (curpos + 2));
		}
	catch (IndexOutOfBoundsException oob) { }
  
	// These operators leave isPartOfNumber set, so in "x>=-1" the "-1" is read as a negative
	// literal.
	if (tval.equals("->") || tval.equals("<>") || tval.equals("<=") || 
	    tval.equals(">=") || tval.equals("||") || tval.equals("!=") || 
	    tval.equals("*=") || tval.equals("=*"))
		{
		curpos += 2;
		ttype = TT_WORD;
		isPartOfNumber = true;
		return;
		}

	// Specially handled dollars:
	// $$ (or $$sp[name]) and $(something)
	if (tval.equals("$$"))
		{
		curpos += 2;
		scanWord();
		tval = new StringBuffer().append("$$").append(tval).toString();
		ttype = TT_WORD;
		isPartOfNumber = false;
		return;
		}

	if (c == '$')   /* For $$ case we've checked for two dollars already */
		{
		curpos += 1;
		scanWord();
		tval = new StringBuffer().append(c).append(tval).toString();
    		ttype = TT_WORD;
		isPartOfNumber = false;
		return;
		}

	// comment start ?
	if (tval.equals("/*"))
		{
		skipComment();
		ttype = TT_COMMENT;
		return;
		}
  
	// line-comment start ?
	if (tval.equals("--"))
		{
		skipToEndOfLine();
		ttype = TT_COMMENT;
		return;
		}

	// different cases of minus sign (-)
	if (c == '-' && isPartOfNumber)
		{
		// A minus sign after an operator is treated as part of the
		// following numeric literal, even with whitespace between
		// the sign and the number.
		curpos++;
		stemp = new StringBuffer();
		oldpos = curpos;
		while (curpos <= maxpos && Character.isWhitespace(source.charAt(curpos)))
			{
			stemp.append(' ');
			curpos++;
			}

		// Only whitespace follows the sign: return '-' on its own and leave the cursor just after
		// it.
		if (curpos > maxpos)
			{
			curpos = oldpos;
			tval = new StringBuffer().append(c).toString();
    			ttype = TT_WORD;
			isPartOfNumber = false;
			return;
			}

		c = source.charAt(curpos);
		isPartOfNumber = false;
  
		// Something other than a number follows, as in "= -x"; '-' is returned alone with
		// isPartOfNumber kept true.
		if (!Character.isDigit(c) && c != '.')
			{
			curpos = oldpos;
			tval = new StringBuffer().append('-').toString();
    			ttype = TT_WORD;
			isPartOfNumber = true;
			return;
			}

		// scan the numeric literal to the right of the whitespace
		scanNumber();
		// The digits did not form a number, e.g. a lone "."; fall back to '-' alone and rescan
		// from just after it.
		if (ttype == TT_WORD)
			{
			curpos = oldpos;
			tval = "-";
			return;
			}

		tval = new StringBuffer().append("-").append(tval).toString();
		// emit the skipped whitespace
		appendToOutput(stemp.toString());
    		// The sign is part of the text parsed here, so "-2147483648" still fits an int while
    		// "-2147483649" goes on to BigDecimal.
    		if (ttype == TT_INTEGERNUMBER)
			{
			try 
				{
				tintval = Integer.parseInt(tval.toString());
				ttype = TT_INTEGERNUMBER;
				return;
				}
			catch (NumberFormatException nfe) { }
			}

		try 
			{
			tbigval = new BigDecimal(tval.toString());
			ttype = TT_BIGDECIMAL;
			return;
			}
		catch (NumberFormatException nfe) { }

		try 
			{
			tdblval = Double.parseDouble(tval.toString());
			ttype = TT_REALNUMBER;
			return;
			}
		catch (NumberFormatException nfe) { }

		ttype = TT_WORD;
		return;
		}

	// what's left is a single-character word
	curpos++;
	tval = new StringBuffer().append(c).toString();
	ttype = TT_WORD;
	isPartOfNumber = true;
	}


	private void skipWhitespaces()
	{
	while (curpos <= maxpos && Character.isWhitespace(source.charAt(curpos)))
		{
		curpos++;
		}
	}
 

    	public void skipComment()
	{
        	int oldpos = curpos;

        	if (curpos > maxpos)
            		return;
        
		int endCommentIndex = source.indexOf("*/", curpos);
        	if (endCommentIndex == -1) 
			{
            		curpos += 2;
            		return;
        		}
        	curpos = endCommentIndex + 2;
    	}

	
    	/**
    	 * Expects curpos at "--"; consumes to the end of the line plus one line break, where "\n",
    	 * "\r" and "\n\r" each count as one break. With "\r\n" it stops at the '\n', which the
    	 * next skipWhitespaces removes.
    	 */
    	public void skipToEndOfLine() 
	{
		boolean skippingNewline = false;
        	boolean sawNewline = false;

        	while (curpos <= maxpos) 
		{
            		c = source.charAt(curpos);

		        if (!skippingNewline) 
			{
                		if (c == '\n') 
				    {
                    		    skippingNewline = true;
                    		    sawNewline = true;
                		    } 
				else if (c == '\r')
				    {
                    		    skippingNewline = true;
                		    }
            		} 
			else if (sawNewline && c == '\r') 
			{
                	sawNewline = false;
            		} 
			else 
			{
                	return;
            		}
            		curpos++;
        	}
    	}


        /**
         * Reads an optional sign, digits, an optional fraction and an optional exponent into tval;
         * each digit run stops after 100 characters. Digits only give TT_INTEGERNUMBER, a '.'
         * gives TT_REALNUMBER, and text with no digit such as "." gives TT_WORD.
         */
        final void scanNumber()
	{
		StringBuffer tmp = new StringBuffer(32);
        	boolean sawdigits = false;
        
		ttype = TT_WORD;

		// handle optional leading sign character
		char c = source.charAt(curpos);
		switch (c)
			{
			case '-':
			case '+':
			tmp.append(c);
			curpos++;

			if (curpos > maxpos)
				{
				// only a sign
				tval = tmp.toString();
				if (sawdigits == false)
			    		ttype = TT_WORD;
			
				return;
				}
			}

		// handle digits left of decimal point
		for (int i = 0; i < 100; i++)
			{
			// handle end of input
			if (curpos > maxpos)
		    	{
	    		tval = tmp.toString();
				if (sawdigits == false)
					ttype = TT_WORD;
	    			return;
		    	}

			// anything that isn't a digit is punctuation or
			// the beginning of an exponent specification
			c = source.charAt(curpos);
			// The non-digit left in c picks the branch below; if the loop ran its 100 passes, c is
			// still a digit and no branch is taken.
			if (c < '0' || c > '9')
				break;

		    	tmp.append(c);
		    	curpos++;
				sawdigits = true;
			    ttype = TT_INTEGERNUMBER;
			}


		// handle decimal point and digits right of it
		switch (c)
		    {
		  case '.':
			ttype = TT_REALNUMBER;
		    tmp.append('.');
		    curpos++;

		    for (int i = 0; i < 100; i++)
				{
				// handle end of input
				if (curpos > maxpos) 
			    	{
			    		tval = tmp.toString();
						if (sawdigits == false)
		    				ttype = TT_WORD;

		    			return;
			    	}

				// anything that isn't a digit is punctuation or
				// the beginning of an exponent specification
				c = source.charAt(curpos);
				if (c < '0' || c > '9')
					break;

		    	tmp.append(c);
		    	curpos++;
				sawdigits = true;
			    }

			// look for exponent consisting of e followed by optional
			// sign followed by one or more digits
			if ((c != 'e') && (c != 'E'))
			{
				tval = tmp.toString();
				if (sawdigits == false)
					ttype = TT_WORD;
				return;
			}

			// A dot with no digits before an 'e', as in ".e", is returned as the word ".".
			if (sawdigits == false)
			{
				ttype = TT_WORD;
				tval = tmp.toString();
				return;
			}
			// The type here is only provisional: fetchToken's parseInt fails on text holding '.'
			// or 'e' and falls back to BigDecimal, so "1.5e3" ends as BigDecimal 1.5E+3 and "1e3"
			// likewise.
			ttype = TT_INTEGERNUMBER;
			// falls through
			
		case 'e':
		case 'E':
			tmp.append(c);
			curpos++;
	    	// An 'e' at the very end, as in "1e", cannot start an exponent, so the text becomes a
	    	// word.
	    	if (curpos > maxpos)
				{
				ttype = TT_WORD;
				tval = tmp.toString();
	    		return;
				}

			char d = source.charAt(curpos);
			if (d == '-')
				{
				ttype = TT_REALNUMBER;
				tmp.append(d);
				curpos++;
	    		if (curpos > maxpos)
					{
					ttype = TT_WORD;
					tval = tmp.toString();
		    		return;
					}
				d = source.charAt(curpos);
				}
		    else if (d == '+')
				{
				tmp.append(d);
				curpos++;
				d = source.charAt(curpos);
				}

			for (int i = 0; i < 100; i++)
				{
				// handle end of input
				if (curpos > maxpos)
					{
				    tval = tmp.toString();
				    return;
					}

				d = source.charAt(curpos);
				if (d < '0' || d > '9')
				    break;

		    	tmp.append(d);
				curpos++;
			    }
		    }

		tval = tmp.toString();
    	}


	/**
	 * Copies a quoted string with its quotes and any doubled quotes as written: 'it''s' stays
	 * 'it''s'. An unclosed string runs to the end of input.
	 */
	public final void scanQuotedAsWord()
	{
		StringBuffer tmp = new StringBuffer();

		char quoteChar = source.charAt(curpos++);
		tmp.append(quoteChar);

		while (curpos <= maxpos)
	    	{
		    c = source.charAt(curpos);

		    char d;
			try 
 		 		{
		     	d = source.charAt(curpos + 1);
				}
		    catch (IndexOutOfBoundsException ioobe)
				{
		     	// A space stands in for the character past the end, so a quote in the last
		     	// position always closes the string.
		     	d = ' ';
				}

			if (c == quoteChar)
				{
				if (d == quoteChar)
					{
					tmp.append(source.charAt(curpos++));
					}
				else 
					{
					tmp.append(source.charAt(curpos++));
					break;
					}
				}
			tmp.append(source.charAt(curpos++));
	    	}
		tval = tmp.toString();
	}


	/**
	 * Returns the string's content without the enclosing quotes, with each doubled quote reduced
	 * to one: 'it''s' gives it's.
	 */
	public final void scanQuotedAsParam()
	{
		StringBuffer tmp = new StringBuffer();

		char quoteChar = source.charAt(curpos++);

		while (curpos <= maxpos)
	    	{
		    c = source.charAt(curpos);

		    char d;
			try 
				{
		     	d = source.charAt(curpos + 1);
				}
		    catch (IndexOutOfBoundsException ioobe)
				{
		     	d = ' ';
				}

			if (c == quoteChar)
				{
				if (d == quoteChar)
					{
					curpos++;
					}
				else 
					{
					curpos++;
					break;
					}
				}

			tmp.append(source.charAt(curpos++));
	    	}
		tval = tmp.toString();
	}


    	/**
    	 * Reads letters, digits, '_' and '^', allowing '%' only as the first character.
    	 */
    	public void scanWord() 
	{
	        StringBuffer tmp = new StringBuffer(32);

	        if (curpos > maxpos)
        	    return;

	        c = source.charAt(curpos);
        
		// handle initial % that signals internal format.
        	if (c == '%')
			{
            		tmp.append(c);
            		curpos++;
			}

        	while (curpos <= maxpos) 
			{
            		c = source.charAt(curpos);
        
	            	if (c != '_' && c != '^' && !Character.isLetterOrDigit(c))
	                	break;
        
	            	tmp.append(c);
        	    	curpos++;
			}

        	tval = tmp.toString();
    	}


	/**
	 * Copies the remaining tokens with plainQuotes, so literals keep their quotes and stay inline
	 * instead of becoming parameters; comments are dropped.
	 */
	private void flush()
	{
		fetchToken(true);

		while(ttype != TT_EOF)
		{
			if (ttype != TT_COMMENT)
				appendToOutput(tval);
			fetchToken(true);
		}
	}


   	 /**
     	*  Determines the statement type from the first tokens and
     	*  preparses the statement: literals become parameters, calls
     	*  and SET OPTION statements are handled separately, and other
     	*  statements are kept unchanged.
     */
    	public void preparse() throws SQLException
	{
		fetchToken(false);

		// For empty input control passes to preparseCycle with empty text, leaving the output
		// empty.
		if (ttype != TT_EOF)
		{
		// first word tells a lot
	    	if (tval.equalsIgnoreCase("SELECT"))
		    	statementType = SELECT;
			else
	    	if (tval.equalsIgnoreCase("INSERT"))
		    	statementType = INSERT;
			else
	    	if (tval.equalsIgnoreCase("UPDATE"))
		    	statementType = UPDATE;
			else
	    	if (tval.equalsIgnoreCase("DELETE"))
		    	statementType = DELETE;
			else
	    	if (tval.equals("{"))
				{
				// Everything written before a branch returns or throws is discarded by the output
				// replacement in preparseCall; on fall-through it stays as the start of the
				// output.
				appendToOutput(tval);
				fetchToken(false);

				if (tval.equalsIgnoreCase("CALL"))
					{
					statementType = CALL;
					preparseCall();
					return;
					}

				if (tval.equals("?"))
					{
					appendToOutput(tval);
					fetchToken(false);
					
					if (tval.equals("="))
						{
						appendToOutput(tval);
						fetchToken(false);

						if (tval.equalsIgnoreCase("CALL"))
							{
							statementType = CALLWITHRESULT;
							preparseCall();
							return;
							}
						}
					}
				else
					{
					// Only a token after '{' that is neither CALL nor '?' raises this; "{? x" or
					// "{? = y" falls through to preparseCycle as an UNKNOWN statement.
					throw new SQLException("Syntax error: " + source, "37000", 37000);
					}
				}
			else
			// Alter Table, Drop Table / User
	    	if (tval.equalsIgnoreCase("ALTER") ||
				tval.equalsIgnoreCase("DROP"))
		    {
			statementType = DDL_ALTER_DROP;
			output = new StringBuffer(source);
			return;
		    }
			else
			// Create Table / User / Role, GRANT and revoke
	    	if (tval.equalsIgnoreCase("CREATE") ||
				tval.equalsIgnoreCase("GRANT") ||
				tval.equalsIgnoreCase("REVOKE"))
		    	{
				statementType = DDL_OTHER;
				output = new StringBuffer(source);
				return;
		    	}
			else
			// SET ?
	    	if (tval.equalsIgnoreCase("SET"))
				{
				// If the next word is not OPTION, preparseCycle starts by writing that word, so
				// "SET x = 1" becomes "SET x = :%qpar(1)".
				appendToOutput(tval);
				fetchToken(false);
						
				if (tval.equalsIgnoreCase("OPTION"))
					{
					preparseSetOption();
					// The option is only recorded; the statement text itself is passed on
					// unchanged.
					output = new StringBuffer(source);
					return;
					}
				}
			else
				{
				// unknown statement is kept unchanged
				output = new StringBuffer(source);
				return;
				}
			}
		
		preparseCycle();
    	}

	
    	private void preparseCycle()
	{
		boolean inParen = false;

		// preserve current token
		appendToOutput(tval);

		// The extra output places %ID in the select list right after SELECT, or after a DISTINCT
		// that follows it.
		if (statementType == SELECT && addRowID)
			{
			int oldpos = curpos;
			skipWhitespaces();
			scanWord();
			if (tval.equalsIgnoreCase("DISTINCT"))
				appendToOutput(tval);
			else
				curpos = oldpos;
			appendToOutput(" %ID, ");
			}

		while (ttype != TT_EOF)
    		{
    		// Read before fetching, so it tells whether the token about to be read comes directly
    		// after '('.
    		inParen = isOParen ? true : false;
    		// The first token inside parentheses that do not follow IN is fetched with
    		// plainQuotes, so a string literal there stays a word and is written as it stands.
    		fetchToken(inParen && !wasIN);

			if (ttype == TT_WORD)
		    	{
		    	appendToOutput(tval);
		    	if (tval.equalsIgnoreCase("IN"))
					wasIN = true;
		    	else if (!tval.equals("(") || inParen)
					wasIN = false;

		    	// After ORDER BY the remaining text, including any literals, is copied unchanged
		    	// by flush.
		    	if (tval.equalsIgnoreCase("ORDER"))
				{
				fetchToken(false);
				if (tval.equalsIgnoreCase("BY"))
				    {
				    appendToOutput(tval);
				    // copy the rest unchanged up to EOF
				    flush();
				    return;
				    }
				}
		    	continue;
		    	}

			// process this token as a parameter
			if (ttype == TT_QUESTION)
			{
				putParameter(new STWord(tval));
		    	continue;
			}
			

	    	// A single literal alone in parentheses not after IN stays inline, e.g. "CHAR(10)" is
	    	// written as "CHAR ( 10 )"; peekCParen has already consumed the ')'.
	    	if (inParen && !wasIN && peekCParen())
		    	{ 
				// This is a singular literal in (a list)
				if (ttype == TT_QUOTED)
					{
					appendToOutput(new StringBuffer().append("'").append(tval).append("'").toString());
					appendToOutput(stemp.toString());
					appendToOutput(")");		
					}
				else
					{	
					appendToOutput(tval);
					appendToOutput(stemp.toString());
					appendToOutput(")");		
					}
				continue;
		    	}

			if (ttype == TT_INTEGERNUMBER)
		    	{
				putParameter(new STIntegerNumber(tval,tintval));
		    	continue;
		    	}

			if (ttype == TT_BIGDECIMAL)
		    	{
				putParameter(new STBigDecimal(tval,tbigval));
		    	continue;
		    	}

			if (ttype == TT_REALNUMBER)
		    	{
				putParameter(new STRealNumber(tval,tdblval));
		    	continue;
		    	}

			if (ttype == TT_QUOTED)
		    	{
				putParameter(new STQuoted(tval));
		    	continue;
		    	}
		}
    	}

	
    	/**
    	 * Collects the procedure name tokens up to '(' or '}' and then one token per argument; the
    	 * output becomes just the name. A '?' result slot is added first so the parameters line up
    	 * with the escape's placeholders.
    	 */
    	private void preparseCall() throws SQLException
	{
		// Add ? value call param handle
		if (statementType == CALLWITHRESULT)
			parameters.add(new STWord("?"));

		StringBuffer tmp = new StringBuffer(128);
		boolean done = false;

		// copy procedure name
		while (!done)
			{
			fetchToken(false);
	
			// Name tokens are joined without spaces, so "pkg . proc" becomes "pkg.proc".
			if (ttype == TT_EOF || tval.equals("(") || tval.equals("}"))
				{
				done = true;
				continue;
				}

			tmp.append(tval);
			}

		if (ttype == TT_EOF || tval.equals("}"))  // No params
			{
			output = tmp;  // Procedure name saved
			return;
			}

		done = false;
		while (!done)
			{
			fetchToken(false);

			if (ttype == TT_EOF)
				{
				done = true;
				continue;
				}

			if (ttype == TT_WORD)
				{
				// A ',' where an argument is expected means an empty argument: "p(,5)" gives a
				// default, then 5. Empty parentheses "p()" yield one default argument.
				if (tval.equals(","))
					{
					parameters.add(new STDefault());
					continue;
					}

				if (tval.equals(")"))
					{
					parameters.add(new STDefault());
					done = true;
					continue;
					}

				// Handles {ts '...'}, {t '...'} and {d '...'}: the quoted string after the keyword
				// is parsed into the matching type and a closing '}' is required.
				if (tval.equals("{"))
					{
					fetchToken(false);
					if (tval.equals("ts"))
						{
						fetchToken(false);
						parameters.add(new STTimestamp(tval));
						}	
					else if (tval.equals("t"))
						{
						fetchToken(false);
						parameters.add(new STTime(tval));
						}
					else if (tval.equals("d"))
						{
						fetchToken(false);
						parameters.add(new STDate(tval));
						}
					else
						throw new SQLException("Syntax error","37000", 37000);

					fetchToken(false);
					if (!tval.equals("}"))
						{
						throw new SQLException("Syntax error","37000", 37000);
						}
					}
				else 
					parameters.add(new STWord(tval));
				}
			else if (ttype == TT_INTEGERNUMBER)
				{
				parameters.add(new STIntegerNumber(tval,tintval));
				}
			else if (ttype == TT_REALNUMBER)
				{
				parameters.add(new STRealNumber(tval,tdblval));
				}
			else if (ttype == TT_BIGDECIMAL)
				{
				parameters.add(new STBigDecimal(tval,tbigval));
				}
			else
				{
				// Quoted literals land here as STWord with their quotes already stripped, so
				// getParameterValue returns their text.
				parameters.add(new STWord(tval));
				}

			// Each argument must be exactly one token followed by ',' or ')', so "p(1+2)" raises a
			// syntax error.
			fetchToken(false);
			if (tval.equals(","))
				continue;

			if (tval.equals(")"))
				{
				done = true;
				continue;
				}

			throw new SQLException("Syntax error","37000", 37000);
			}

		fetchToken(false);
		if (!tval.equals("}"))
			{
			throw new SQLException("Syntax error","37000", 37000);
			}

		output = tmp;
    	}

	
    	private void preparseSetOption()
	{
		// Expects to be called after SET OPTION has been read; takes the next token as the name.
		fetchToken(false);
		optionName = tval.toString();

		fetchToken(false);

		// At end of input tval is empty, so the first test already returns.
		if (!tval.equals("=") || (ttype == TT_EOF))
		{
			// not an assignment, no option value
			return;
		}

		fetchToken(false);

		if (ttype == TT_EOF)
		{
			// no option value
			return;
		}

		optionValue = tval;

		fetchToken(false);

		// Just a single name=value option
		if (ttype == TT_EOF)
		{
			statementType = SET_OPTION_SINGLE;
			optionValues = null;
			return;
		}

		// Every later token is kept in order, commas included: "SET OPTION a = x, y" gives the
		// values x, ",", y and an empty optionValue.
		statementType = SET_OPTION_MULTIPLE;
		optionValues = new Vector();
		optionValues.add(new SQLToken(optionValue));
		optionValues.add(new SQLToken(tval));
		optionValue = "";

		fetchToken(false);
		
		while(ttype != TT_EOF)
		{
			optionValues.add(new SQLToken(tval));
			fetchToken(false);
		}	
    	}

	
    	private void putParameter(Object o)
	{
		parameters.add(o);

        	// The number is the list size after adding, so placeholders count from 1 in the order
        	// the literals appear.
        	appendToOutput(new StringBuffer().append(":%qpar(").append(String.valueOf(parameters.size())).append(")").toString());
    	}


	// tokenizes the whole input; the token type names are not used
    	public void ParseAndShow() 
	{
		// Any value other than TT_EOF, so the loop runs at least once.
		ttype = -99;

	        while (ttype != TT_EOF)
  		{
  			fetchToken(false);
  			String modi;

  			switch (ttype)
  				{
  				case TT_EOF:
  				modi = "TT_EOF";
  				break;

  				case TT_QUOTED:
  				modi = "TT_QUOTED";
  				break;

  				case TT_WORD:
  				modi = "TT_WORD";
  				break;

  				case TT_QUESTION:
  				modi = "TT_QUESTION";
  				break;

  				case TT_INTEGERNUMBER:
  				modi = "TT_INTEGERNUMBER";
  				break;

  				case TT_REALNUMBER:
  				modi = "TT_REALNUMBER";
  				break;

  				case TT_TIME:
  				modi = "TT_TIME";
  				break;

  				case TT_DATE:
  				modi = "TT_DATE";
  				break;

  				case TT_TIMESTAMP:
  				modi = "TT_TIMESTAMP";
  				break;

  				case TT_COMMENT:
  				modi = "TT_COMMENT";
  				break;

  				default:
  				modi = "<ERROR>";
  				break;
  				}
  			}
    	}

	/**
	 * Every piece is trimmed and joined with exactly one space, so the original spacing is lost:
	 * "a=1" comes out as "a = :%qpar(1)". Nothing leads the very first piece.
	 */
	private void appendToOutput(String str)
	{
		str = str.trim();

		if (output.length() > 0)
		    	output.append(" ");

		output.append(str);
	}
		
		
	/**
	 * Same joining rule as the String version but without trimming.
	 */
	private void appendToOutput(char ch)
	{
		if (output.length() > 0)
				output.append(" ");

			output.append(ch);
		}
  	}
