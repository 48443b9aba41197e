package com.norvato.blocker.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Umlaut letters are written to the file as ASCII placeholders and turned back into umlauts on
 * read, so set and getString round-trip.
 */
public final class CBConfiguration extends YamlConfiguration {
	
	
	/**
	 * default instanciator
	 */
	public CBConfiguration(){
		
		super();
		
		
	}
	
	
	/**
	 * instanciate and also load a yml configuration here
	 * @param yml - the yml file
	 * @throws FileNotFoundException - invalid file pass
	 * @throws IOException - io error while loading
	 * @throws InvalidConfigurationException - invalid configuration pass
	 */
	public CBConfiguration( File yml )
	throws FileNotFoundException, IOException, InvalidConfigurationException {
		
		// The file is loaded inside the constructor, so a load failure means no instance is
		// created.
		this.load( yml );
		
		
	}
	
	
	// overwrites
	
	/**
	 * get a string value from path
	 * translate the placeholders for umlaute
	 * @param path - the configuration path
	 */
	@Override
	public String getString( final String path ){
		
		String s = super.getString( path );
		
		if( s != null ){
			
			// Only lowercase forms are mapped. For example, "B<a>r" reads as "Bär".
			s = s.replace( "<a>" , "\u00e4" );
			s = s.replace( "<o>" , "\u00f6" );
			s = s.replace( "<u>" , "\u00fc" );
			
			s = s.replace( "<s>" , "\u00df" );
			
			
		}
		
		return s;
		
		
	}
	
	/**
	 * set a value to a path
	 * translate the umlaute letters to placeholders
	 * 
	 * @param path - the configuration path
	 * @param value - the value to set
	 */
	@Override
	public void set( final String path , final Object value ){
		
		Object o = value;
		
		if( value instanceof String ) {
			
			String s = (String)value;
			
			
			// This must stay the exact inverse of getString, or values change after a save and
			// reload.
			s = s.replace( "\u00e4" , "<a>" );
			s = s.replace( "\u00f6" , "<o>" );
			s = s.replace( "\u00fc" , "<u>" );
			
			s = s.replace( "\u00df" , "<s>" );
			
			
			o = s;
			
			
		}
		
		// default set
		super.set( path , o );
		
		
	}
	
	
	
	
	
}
