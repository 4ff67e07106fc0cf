/*
 * Builds the list of selectable battle classes. It starts with the built-in Tank and Archer and
 * adds every readable, non-hidden .class file found directly in a folder. Each file is loaded
 * through its own URLClassLoader rooted at the file's directory, with CTFBattleClass's loader as
 * parent. It is kept only if its direct superclass is CTFBattleClass, and it is wrapped in a
 * Prefab with its simple name and a description.
 */
package ctf;

import defaultclasses.Archer;
import defaultclasses.Tank;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
final class CTFBattleClassLoader {
		
	static final ArrayList<Prefab<CTFBattleClass>> ScanClassFolder(File classfolder){
		ArrayList<Prefab<CTFBattleClass>> classlist = getDefaultClasses();
		// A missing folder is created and only the defaults are returned; a path that is a file
		// also yields only the defaults.
		if(!classfolder.exists()){
			classfolder.mkdirs();
		}else{
			if(classfolder.isDirectory()){
				File[] files = classfolder.listFiles(new FileFilter(){
					@Override
					public boolean accept(File pathname) {
						try{
							if(pathname.isFile() && !pathname.isHidden() && pathname.canRead()){
								String name = pathname.getName();
								// For "Mage.class" (length 10) the last six characters are
								// ".class". A name shorter than six characters makes substring
								// throw, which the catch turns into false.
								if(name.substring(name.length()-6, name.length()).equals(".class"))
									return true;
							}
							return false;
						}catch (Exception e) {}
						return false;
					}
				});
				ClassLoader parent = CTFBattleClass.class.getClassLoader();
				for(int i = 0; i < files.length; i++){
					Prefab<CTFBattleClass> c = LoadClass(files[i], parent);
					if(c != null)
						classlist.add(c);
				}
			}
		}
		return classlist;
	}
	
	static final Prefab<CTFBattleClass> LoadClass(File file, ClassLoader parent){
		Class<?> confirmedClass;
		try{	
			// The loader's root is the file's directory, and the class name is the file name
			// without ".class", e.g. "Mage.class" loads "Mage".
			URL loaderurl = file.getParentFile().toURI().toURL();
			URLClassLoader loader = new URLClassLoader(new URL[]{loaderurl}, parent);
			{ //Strip off the .class extension
				String name = file.getName();
				String classname = name.substring(0, name.length()-6);
				confirmedClass = loader.loadClass(classname);
			}
		}catch(Exception | NoClassDefFoundError e){	// a class in a package is refused with NoClassDefFoundError
			e.printStackTrace(System.out);
			return null;
		}catch(ExceptionInInitializerError ir){
			System.out.println(file.getName() + " => Error occured during initialization.");
			return null;
		}
		try{
			if(confirmedClass == null) 
				return null;
			else if(!confirmedClass.getSuperclass().equals(CTFBattleClass.class)) 
				return null;			
			else{
				String classname = confirmedClass.getSimpleName();
				Class<CTFBattleClass> classcast = (Class<CTFBattleClass>)confirmedClass;
				Object description = classname;
				try{
					// Reads the public static String field Description. A missing or non-String
					// field falls back to the class name with a message. Failing static
					// initialization during this read discards the class.
					description = classcast.getField("Description").get(null);
					if(!(description instanceof String)){ 
						description = classname;
						throw new Exception();
					}
				}catch(Exception e){
					System.out.println("Class '" + classname + "' is missing description.");
				}catch(ExceptionInInitializerError ir){
					System.out.println(file.getName() + " => Error occured during initialization.");
					return null;
				}
				return new Prefab<CTFBattleClass>(classcast, classname, (String)description);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	static final ArrayList<Prefab<CTFBattleClass>> getDefaultClasses(){
		ArrayList<Prefab<CTFBattleClass>> defaultlist = new ArrayList<Prefab<CTFBattleClass>>();
		defaultlist.add(new Prefab<CTFBattleClass>((Class<CTFBattleClass>)Tank.class.asSubclass(CTFBattleClass.class), "Tank", "Tank class specializes at sustaining large amounts of damage before needing a backup."));
		defaultlist.add(new Prefab<CTFBattleClass>((Class<CTFBattleClass>)Archer.class.asSubclass(CTFBattleClass.class), "Archer", "Archer class specializes at iutputting large amount of damage from afar."));
		return defaultlist;
	}
		
	@SuppressWarnings("unused")
	private static final void setFieldContent(Object targetInstance, Field targetField, Object newValue) throws IllegalArgumentException, IllegalAccessException, SecurityException{
		// Makes the field accessible only for the assignment and restores the previous state
		// afterwards.
		boolean revert = false;
		if(!targetField.isAccessible()){
			targetField.setAccessible(true);
			revert = true;
		}
		targetField.set(targetInstance, newValue);
		if(revert)
			targetField.setAccessible(false);
	}
		
	private CTFBattleClassLoader(){
		// Throwing here blocks instantiation even through reflection.
		throw new AssertionError("No ctf classloader for ya!");
	}
}
