/*
 * Single checked exception carrying a message, used for every reported error.
 */
package com.fn.dbgen;

//Exception class for this program
public class DgException extends Exception
{
	public DgException()
	{
		super();
	}

	public DgException(String msg)
	{
		super(msg);
	}
}
