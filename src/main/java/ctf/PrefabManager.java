/*
 * Keeps an ordered registry of prefabs, gives each a sequential local id when added, and looks
 * them up by name, id or an instance's runtime class with linear scans that return null on no
 * match. The default prefab is held separately and need not be in the list.
 */
package ctf;

import java.util.List;

final class PrefabManager<T>
{
	private final ArrayList_Mod<Prefab<T>> prefablist = new ArrayList_Mod<Prefab<T>>();
	private int nextid = 0;
	private Prefab<T> defaultprefab = null;
	
	public final void addPrefab(final Prefab<T> prefab)
	{
		prefablist.add(prefab);
		// nextid keeps counting after clear(), and setLocalID ignores prefabs that already have an
		// id, so a re-added prefab keeps its old id.
		prefab.setLocalID(nextid++);
	}
	
	public final void addAll(final List<Prefab<T>> prefablist)
	{
		for(int i=0, size=prefablist.size();i<size;i++)
		{
			addPrefab(prefablist.get(i));
		}
	}
	
	@Deprecated
	public final Prefab<T> getPrefabByName(final String name)
	{
		for(int i = 0; i<prefablist.size();i++)
		{
			// A prefab with a null name throws here and is skipped rather than ending the scan.
			try
			{if(prefablist.elementData(i).name.equalsIgnoreCase(name)) return prefablist.elementData(i);} catch (Exception e){}
		}
		return null;
	}
	
	public final Prefab<T> getPrefabByID(final int id)
	{
		for(int i = 0; i<prefablist.size();i++)
		{
			try
			{if(prefablist.elementData(i).getPrefabLocalID() == id) return prefablist.elementData(i);} catch (Exception e){}
		}
		return null;
	}
	
	public final Prefab<T> getPrefabByInstance(final T instance)
	{
		for(int i = 0; i<prefablist.size();i++)
		{
			// Class identity is exact, so an instance of a subclass of a registered class finds no
			// match.
			if(prefablist.elementData(i).getClassObject() == instance.getClass()) return prefablist.elementData(i);
		}
		return null;
	}
	
	public final int getPrefabCount()
	{return prefablist.size();}
	
	@SuppressWarnings("unchecked")
	public final Prefab<T>[] getPrefabArray()
	{return prefablist.toArray(new Prefab[prefablist.size()]);}
	
	public final void clear() {prefablist.clear();}
	
	public final Prefab<T> getDefaultPrefab() {return defaultprefab;}
	public final void setDefaultPrefab(Prefab<T> defaultprefab) {this.defaultprefab = defaultprefab;}
}
