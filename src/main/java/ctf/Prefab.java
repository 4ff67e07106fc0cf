/*
 * Wraps a class with a display name and description and creates instances of it reflectively: by
 * argument count, by the no-argument constructor, or through a caller's Instantiator. Every path
 * prints any exception and returns null instead. The local id starts at -1 and only its first
 * assignment sticks.
 */
package ctf;

import java.lang.reflect.Constructor;

final class Prefab<T>
{
	private final Class<T> clazz;
	private int localid;
	public final String name, description;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final T initPrefabArgs(Object... args)
	{
		try
		{
			for(Constructor<?> c:clazz.getConstructors())
			{
				// The first public constructor whose parameter count equals args.length is used;
				// argument types are not compared, so a type mismatch throws and the method
				// returns null.
				if(c.getParameterTypes().length == args.length)
					return (T)c.newInstance(args);
			}
			return clazz.newInstance(); //failsafe clause
		} catch (Exception e){e.printStackTrace();return null;}
	}
	
	public final T initPrefab()
	{
		try {return clazz.newInstance();} catch (Exception e) {e.printStackTrace();return null;}
	}
	
	public final T initPrefabInit(Instantiator<T> inst)
	{
		try {return inst.Instantiate(clazz);} catch (Exception e) {e.printStackTrace();return null;}
	}
	
	public final Class<T> getClassObject() {return clazz;}
	public final int getPrefabLocalID() {return localid;}
	final void setLocalID(final int id) {if(localid == -1) localid = id;}
	
	@FunctionalInterface public static interface Instantiator<T>
	{
		public T Instantiate(Class<T> rclass);
	}
	
	public Prefab(Class<T> clazz, String name, String description)
	{
		this.clazz = clazz;
		this.localid = -1;
		this.name = name;
		this.description = description;
	}
}
