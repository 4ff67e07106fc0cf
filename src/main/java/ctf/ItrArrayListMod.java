package ctf;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**Iterator over an ArrayList_Mod that detects<br>
 * concurrent modification of the backing list.*/
@SuppressWarnings("unused")
class ItrArrayListMod<E> implements Iterator<E> {
	private ArrayList_Mod<E> parent;

	/**
	 * Index of element to be returned by subsequent call to next.
	 */
	int cursor;

	/**
	 * Index of element returned by most recent call to next.
	 * Reset to -1 if this element is deleted by a call to remove.
	 */
	int lastRet = -1;

	/**
	 * The modCount value that the iterator believes that the backing
	 * List should have.  If this expectation is violated, the iterator
	 * has detected concurrent modification.
	 */
	int expectedModCount;

	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public boolean hasNext() {
		// Does not check modCount; only next and remove detect concurrent modification.
		if (cursor != parent._getSize())
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public E next() {
        checkForComodification();
            int i = cursor;
            if (i >= parent._getSize())
                throw new NoSuchElementException();
            Object[] elementData = parent._getElementData();
            // An index within size but past the array length means the list changed during
            // iteration.
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            cursor = i + 1;
            return (E) elementData[lastRet = i];

	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove() {
        if (lastRet < 0)
            throw new IllegalStateException();
        checkForComodification();

        try {
                parent.remove(lastRet);
            // Removal shifts later elements left by one. After returning index 2, cursor is 3;
            // removing index 2 sets cursor back to 2.
            cursor = lastRet;
            // Blocks a second remove until next is called again.
            lastRet = -1;
            // This iterator's own removal changes modCount, so resync to avoid flagging itself.
            expectedModCount = parent._getModCount();
        } catch (IndexOutOfBoundsException ex) {
            // An out-of-range index here means another path shortened the list.
            throw new ConcurrentModificationException();
        }
	}

    final void checkForComodification() {
        if (parent._getModCount() != expectedModCount)
            throw new ConcurrentModificationException();
    }
    
    ItrArrayListMod(ArrayList_Mod<E> parent) {
    	this.parent = parent;
    	expectedModCount = parent._getModCount();
    }
}
