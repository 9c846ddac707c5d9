/*
 * Rewrites a bulk-load query held in a StringBuffer in place and returns the cache class whose
 * columns it selects. A query starting with SELECT has its leading %ID column replaced by the
 * class's column list; any other text is treated as a WHERE condition on the named table and
 * wrapped in a full select.
 */
package com.selberix.cache.quick;

import com.selberix.objects.CacheException;
import com.selberix.objects.Database;

import java.util.StringTokenizer;

public class SQLParser {
	
	public static QuickCacheClass forBulkLoad(StringBuffer start, Database db, String tableName)
			throws CacheException {
		String script = start.toString();
		final String delim = " ,.\t\n";
			// Delimiters come back as tokens, so spaces, commas and dots are copied back
			// unchanged. A script that starts with a delimiter takes the WHERE path, and an empty
			// script makes nextToken throw NoSuchElementException.
			StringTokenizer tokenizer = new StringTokenizer(script, delim, true);
			String firstToken = tokenizer.nextToken();
			// The buffer is emptied before either branch; addSelect rebuilds the query from the
			// saved script string.
			start.replace(0, start.length(), "");
			if (firstToken.trim().equalsIgnoreCase("SELECT")) {
				start.append(firstToken).append(' ');
				return replaceColumns(start, tokenizer, db);
			} else return addSelect(start, script, db, tableName);
		
	}

	private static QuickCacheClass replaceColumns(StringBuffer res,
			StringTokenizer scanner, Database db) throws CacheException {
		boolean copy = false;
		StringBuffer nameColumn = new StringBuffer();
		QuickCacheClass cacheClass = null;
		while(scanner.hasMoreTokens()){
			String token = scanner.nextToken();
			if(copy) res.append(token);
			else {
				String upper = token.toUpperCase();
				// Tokens before the first one containing %ID, in any case, make up the qualified
				// table name.
				if(upper.indexOf("%ID") < 0) nameColumn.append(token);
				else {
					copy = true;
					if(nameColumn.length() < 1) throw new CacheException("The first column is not fully quilified %ID column.");
					// For "SELECT Sample.Person.%ID, Age FROM Sample.Person", the collected text "
					// Sample.Person." is trimmed and loses its trailing dot to give
					// "Sample.Person", and the buffer ends as "SELECT <columns>, Age FROM
					// Sample.Person".
					String name = nameColumn.toString().trim();
					int indx = name.lastIndexOf('.');
					if(indx == name.length() - 1) name = name.substring(0, indx);
					// Requires db to be a QuickDatabase; the cast fails for any other Database.
					cacheClass = ((QuickDatabase)db).getCacheClassForTable(name);
					res.append(cacheClass.getColumnsSQL());
					if(token.trim().endsWith(",")) res.append(',');
				}
			}
		}
		if(!copy) throw new CacheException("The first column of query is not fully quilified %ID column.");
		return cacheClass;
	}

	private static QuickCacheClass addSelect(StringBuffer res,
			String script, Database db, String tableName) throws CacheException {
			QuickCacheClass cacheClass = (QuickCacheClass) db.getCacheClass(tableName);
			String realName = QuickCacheClass.className2tableName(tableName);
			String columns = cacheClass.getColumnsSQL();
			// For a script "Age > 30" this yields "select <columns> from <table> where Age > 30",
			// with the table name derived from the class name.
			String sql = new StringBuffer().append("select ").append(columns).append(" from ")
						.append(realName).append(" where ").append(script).toString();
			res.append(sql);
			return cacheClass;
	}

}
