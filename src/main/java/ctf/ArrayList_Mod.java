/*
 * Keeps a growable list in an Object array of ten starting slots, doubled when full, and hands its
 * raw array, size and modification count to the iterator class. add and remove raise
 * AbstractList's modCount first, so an iterator comparing counts can spot a change; set leaves the
 * count alone.
 */
package ctf;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;

/**Array-backed list whose iterator, ItrArrayListMod, reads its<br>
 * size, element array and modification count directly.*/
class ArrayList_Mod<E> extends AbstractList<E>
{
	private Object[] elementData = new Object[10];
	private int size = 0;
	
	/**Unchecked read of index i, as ArrayList does internally.**/
	@SuppressWarnings("unchecked")
	final E elementData(int i)
	{return (E)elementData[i];}
	
	@Override
	public final E get(int index)
	{
		if(index < 0 || index >= size)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);
		return elementData(index);
	}
	
	@Override
	public final E set(int index, E element)
	{
		E old = get(index);
		elementData[index] = element;
		return old;
	}
	
	@Override
	public final void add(int index, E element)
	{
		if(index < 0 || index > size)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);
		modCount++;
		// With ten starting slots, the eleventh add grows the array to 20.
		if(size == elementData.length)
			elementData = Arrays.copyOf(elementData, size * 2);
		// Moves index..size-1 one slot to the right; when index equals size the count is zero and
		// this appends.
		System.arraycopy(elementData, index, elementData, index + 1, size - index);
		elementData[index] = element;
		size++;
	}
	
	@Override
	public final E remove(int index)
	{
		E old = get(index);
		modCount++;
		System.arraycopy(elementData, index + 1, elementData, index, size - index - 1);
		// Nulls the vacated last slot, so slots from size upward hold no stale reference.
		elementData[--size] = null;
		return old;
	}
	
	@Override
	public final int size()
	{return size;}
	
	@Override
	public final Iterator<E> iterator()
	{return new ItrArrayListMod<E>(this);}
	
	final int _getModCount()
	{return modCount;}
	
	final int _getSize()
	{return size;}
	
	final Object[] _getElementData()
	{return elementData;}
}
