package com.norvato.blocker.util;

import com.norvato.blocker.core.CMDBlocker;
import com.norvato.blocker.old.FileManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ResourceCopy {
	
	
	private CMDBlocker blocker;
	
	public ResourceCopy( final CMDBlocker blocker ){
		
		if( blocker == null ) throw new NullPointerException();
		
		this.blocker = blocker;
		
		
	}
	
	
	/**
	 * copy a resource file to the aimPath
	 * @param insidePath - the resource path to copy
	 * @param aimPath - the aim path to write 
	 * @throws Exception - null pointer , io error
	 */
	public final void copyResource( String insidePath , final String aimPath ) 
	throws Exception {
		
		// The resource is looked up under "/res" plus insidePath, so "/config.yml" reads
		// "/res/config.yml".
		if( insidePath != null ) {
			
			
			// open inside resource
			
			InputStream is = this.getClass().getResourceAsStream( "/res" + insidePath );
			
			// A null path and a missing resource both raise NullPointerException, while a failed
			// write raises IOException.
			if( is == null ) throw new NullPointerException();
			
			// read as lines
			
			FileManager fm = new FileManager( blocker );
			
			List<String> lines = fm.getLinesOfTextFile( is );
			
			// copy write 
			
			if( ! fm.writeLinesToTextFile( lines , aimPath ) ) 
			
				throw new IOException();
			
			
			
		} else throw new NullPointerException();
		

		
		
	}

}
