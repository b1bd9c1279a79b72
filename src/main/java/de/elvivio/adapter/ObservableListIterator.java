package de.elvivio.adapter;

import java.util.ListIterator;

/**
 * <p>
 * This class wraps a {@link ListIterator} and adds a {@link ListIteratorObserver} that allows it to track
 * the changes of the internal list. The iterator will track which item changed and will inform the observer.
 * </p>
 *
 * @param <T> The data type of the list.
 */
public class ObservableListIterator<T> implements ListIterator<T> {
	private final ListIterator<T> internalListIterator;
	private final ListIteratorObserver observer;
	private boolean lastMoveWasNext;

	/**
	 * observer may be null, and then changes go unreported.
	 */
	ObservableListIterator(ListIterator<T> internalListIterator, ListIteratorObserver observer) {
		this.internalListIterator = internalListIterator;
		this.observer = observer;
	}

	@Override
	public boolean hasNext() {
		return internalListIterator.hasNext();
	}

	@Override
	public T next() {
		lastMoveWasNext = true;
		return internalListIterator.next();
	}

	@Override
	public boolean hasPrevious() {
		return internalListIterator.hasPrevious();
	}

	@Override
	public T previous() {
		lastMoveWasNext = false;
		return internalListIterator.previous();
	}

	@Override
	public int nextIndex() {
		return internalListIterator.nextIndex();
	}

	@Override
	public int previousIndex() {
		return internalListIterator.previousIndex();
	}

	/**
	 * {@inheritDoc}
	 *
	 * This function passes the call through the internal list iterator and notifies
	 * {@link ListIteratorObserver#onIteratorRemovedItem(int)}.
	 */
	@Override
	public void remove() {
		internalListIterator.remove();

		if (observer != null) {
			// After a removal the cursor sits at the removed index, so previousIndex() + 1 is that
			// index. For example, removing the element at 4 leaves previousIndex() at 3.
			observer.onIteratorRemovedItem(internalListIterator.previousIndex() + 1);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * This function passes the call through the internal list iterator and notifies
	 * {@link ListIteratorObserver#onIteratorChangedItem(int)}
	 */
	@Override
	public void set(T object) {
		internalListIterator.set(object);

		if (observer != null) {
			observer.onIteratorChangedItem(lastMoveWasNext ? internalListIterator.previousIndex() : internalListIterator.nextIndex());
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * This function passes the call through the internal list iterator and notifies
	 * {@link ListIteratorObserver#onIteratorInsertedItem(int)}
	 */
	@Override
	public void add(T object) {
		internalListIterator.add(object);

		if (observer != null) {
			// add inserts before the cursor and moves past it, so previousIndex() is the new
			// element's index. For example, with the cursor at 2 the element lands at 2.
			observer.onIteratorInsertedItem(internalListIterator.previousIndex());
		}
	}

	/**
	 * <p>
	 * Receives changes from the internal {@link ListIterator}. The position tells which item has been changed,
	 * inserted or removed.
	 * </p>
	 *
	 * <p>
	 * Every position is usable for {@link androidx.recyclerview.widget.RecyclerView} notifications.
	 * </p>
	 */
	public interface ListIteratorObserver {
		void onIteratorChangedItem(int position);

		void onIteratorRemovedItem(int position);

		void onIteratorInsertedItem(int position);
	}
}
