/*
 * Opens or creates a YAML file in a folder under the working directory and loads it once at
 * construction. Reads, defaults and writes then act on the loaded copy in memory until saveConfig
 * writes it back. Exceptions in these calls go to an optional ExceptionAction set after
 * construction; without one, most are dropped silently.
 */
package ctf;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

class TinyConfig
{
	private final File file;
	private final YamlConfiguration config;
	
	interface ExceptionAction
	{
		void ExceptionOccured(Exception e);
	}
	
	private ExceptionAction ea = null;
	
	public TinyConfig(String localfoldername, String filename)
	{
		// The folder is resolved under the process working directory, joined with the platform's
		// separator.
		String dirpath = System.getProperty("user.dir") + File.separator + localfoldername + File.separator;
		file = new File(dirpath, filename);
        if (!file.exists())
        {
        	try
        	{
        		File dirs = new File(dirpath);
        		// The file is only created when mkdirs reports it made the folder, so an existing
        		// folder leaves a missing file uncreated here.
        		if(dirs.mkdirs())
        		file.createNewFile();
        	} catch (IOException e)
        	{
	        	// ea can only be set after construction, so it is still null here and the error
	        	// is printed.
	        	if(ea != null)
	        		ea.ExceptionOccured(e);
	        	else
	        		e.printStackTrace();
        	}
        }
		config = YamlConfiguration.loadConfiguration(file);
	}
	
	/**Manually create a config file.*/
	public void createConfigFile()
	{
    	try
    	{
    		file.createNewFile();
    	} catch (Exception e){ e.printStackTrace();}
	}
	
	public boolean contains(String path)
	{
		try
		{return config.contains(path);}
		catch (Exception e)
		{
        	if(ea != null)
        		ea.ExceptionOccured(e);
			// On error the path is reported as present.
			return true;}
	}
	
	public String getStringValue(String path)
	{
		try
		{
			if(!config.contains(path))
				return null;
			return config.getString(path);}
		catch (Exception e)
		{
        	if(ea != null)
        		ea.ExceptionOccured(e);
			return null;}
	}
	
	public void addDefaultStringValue(String path, String value)
	{
		try
		{
			// Only missing paths receive the value, so settings already in the file are kept.
			if(!config.contains(path)) setStringValue(path, value);}
		catch (Exception e)
		{
        	if(ea != null)
        		ea.ExceptionOccured(e);
		}
	}
	
	public void setStringValue(String path, String value)
	{
		// The value is recorded both as a default and as the current value for the path.
		try{config.addDefault(path, value);
		config.set(path, value);}
		catch (Exception e)
		{
        	if(ea != null)
        		ea.ExceptionOccured(e);
		}
	}
	
	public void setExceptionAction(ExceptionAction exceptionaction) {ea = exceptionaction;}
	
	public void saveConfig()
	{
		// Write errors reach only the handler; with none set, a failed save is not reported.
		try{config.save(file);	} catch (IOException e)
		{
        	if(ea != null)
        		ea.ExceptionOccured(e);
		}
	}
	
}
