package com.norvato.blocker.util;

import java.util.Vector;

public final class ExceptionSecurity {

	
	/**
	 * obfuscate an exception 
	 * @param exception - the exception
	 * @return - the final exception
	 */
	public static final Exception _obfuscate( Exception exception ){
		
		Vector<StackTraceElement>list = new Vector<StackTraceElement>();
		
		for( StackTraceElement element : exception.getStackTrace() ){
			
			// Every frame whose class name contains "com.norvato.blocker" becomes the same fixed
			// frame, so consecutive replaced frames compare equal.
			if( !element.getClassName().contains( "com.norvato.blocker" ) )
				
				list.add( element );
			
			else list.add( new StackTraceElement( "CBlocker" , "_obfuscated_" , "CBlocker"  , 0 ) );
			
			
		}
		
		// drop leading duplicates
		
		while( list.size() > 1 && list.get( 0 ).equals( list.get( 1 ) ) ) list.remove( 0 );
		
		// write back 
		
		StackTraceElement[] elements = new StackTraceElement[ list.size() ];
		
		for( int i = 0 ; i < elements.length ; i ++ ) 
			
			elements[ i ] = list.get( i );
		
		// overwrite
		
		exception.setStackTrace( elements );
		
		
		// The passed exception is modified in place and returned.
		return exception;
		
		
	}

}
