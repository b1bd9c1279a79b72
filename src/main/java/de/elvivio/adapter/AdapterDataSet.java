/*
 * A List that keeps its elements in a backing ArrayList and, after each change, reports what
 * changed through abstract notify hooks that subclasses connect to a view adapter. Reads delegate
 * straight to the backing list. Writes first change the list and then call a hook, so a hook
 * always sees the new contents. addAll, clear and replaceAll use the range hooks, while add(T),
 * remove(Object), removeAll and retainAll go through add(int,T) or remove(int) and notify once per
 * element. Iterators wrap the backing iterator with an observer that routes its callbacks to the
 * same single-item hooks.
 */
package de.elvivio.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@kotlin.Deprecated(message = "Migrate to import androidx.recyclerview.widget.ListAdapter instead.It has the item changed notifications already build in.")
public abstract class AdapterDataSet<T> implements List<T>, Serializable {

    /**
     * The constructor stores the passed instance itself, so a caller who changes that ArrayList
     * directly bypasses every hook.
     */
    protected ArrayList<T> dataSet;

    /**
     * Routes each of the three iterator callbacks to its matching single-item hook, so whatever an
     * iterator reports reaches the same place as a direct edit.
     */
    private ObservableListIterator.ListIteratorObserver listIteratorObserver = new ObservableListIterator.ListIteratorObserver() {
        @Override
        public void onIteratorInsertedItem(int index) {
            onNotifyItemInserted(index);
        }

        @Override
        public void onIteratorRemovedItem(int index) {
            onNotifyItemRemoved(index);
        }

        @Override
        public void onIteratorChangedItem(int index) {
            onNotifyItemChanged(index);
        }
    };

    /**
     * Called after the backing list has changed; an index is the new position for inserts and
     * changes, and the former position for removals.
     */
    protected abstract void onNotifyItemInserted(int index);

    protected abstract void onNotifyItemRangeInserted(int index, int size);

    protected abstract void onNotifyItemChanged(int index);

    protected abstract void onNotifyItemRangeChanged(int index, int size);

    protected abstract void onNotifyItemRemoved(int index);

    protected abstract void onNotifyItemRangeRemoved(int index, int size);

    public AdapterDataSet(ArrayList<T> dataSet) {
        // A null argument is replaced by an empty list, so no later call needs a null check on
        // dataSet.
        this.dataSet = dataSet != null? dataSet : new ArrayList<>();
    }

    @Override
    public void add(int location, T object) {
        dataSet.add(location, object);
        onNotifyItemInserted(location);
    }

    @Override
    public boolean add(T object) {
        // Appending is an insert at the current size, e.g. size 3 inserts at index 3, so the
        // single insert hook fires.
        int index = dataSet.size();
        add(index, object);
        return true;
    }

    public void replaceAll(Collection<? extends T> collection) {
        // The old size must be read before clearing, because it decides whether the tail is
        // reported as inserted or removed; e.g. old 5 and new 3 give changed(0,3) then
        // removed(3,2).
        int oldSize = dataSet.size();
        dataSet.clear();
        dataSet.addAll(collection);
        int newSize = dataSet.size();

        if(newSize > oldSize) {
            // Items have changed
            onNotifyItemRangeChanged(0, oldSize);
            // And been added at the bottom
            onNotifyItemRangeInserted(oldSize, newSize - oldSize);
        } else if (newSize < oldSize) {
            // Items have changed
            onNotifyItemRangeChanged(0, newSize);
            // And been removed from the bottom
            onNotifyItemRangeRemoved(newSize, oldSize - newSize);
        } else {
            // Same size but items could have changed
            onNotifyItemRangeChanged(0, newSize);
        }
    }

    @Override
    public boolean addAll(int location, Collection<? extends T> collection) {
        boolean changed = dataSet.addAll(location, collection);
        // The hook fires only when the list reports a change, so an empty collection sends
        // nothing; the range length is the argument's size.
        if(changed) {
            onNotifyItemRangeInserted(location, collection.size());
        }

        return changed;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return addAll(dataSet.size(), collection);
    }

    @Override
    public void clear() {
        // The size is captured before clearing so the removed range covers the old contents; an
        // empty list still sends removed(0,0).
        int size = dataSet.size();
        dataSet.clear();
        onNotifyItemRangeRemoved(0, size);
    }

    @Override
    public boolean contains(Object object) {
        return dataSet.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return dataSet.containsAll(collection);
    }

    @Override
    public T get(int location) {
        return dataSet.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return dataSet.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return dataSet.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return new ObservableListIterator<>(dataSet.listIterator(), listIteratorObserver);
    }

    @Override
    public int lastIndexOf(Object object) {
        return dataSet.lastIndexOf(object);
    }

    @Override
    public ListIterator<T> listIterator() {
        return new ObservableListIterator<>(dataSet.listIterator(), listIteratorObserver);
    }

    @Override
    public ListIterator<T> listIterator(int location) {
        return new ObservableListIterator<>(dataSet.listIterator(location), listIteratorObserver);
    }

    @Override
    public T remove(int location) {
        T removedObject = dataSet.remove(location);
        onNotifyItemRemoved(location);
        return removedObject;
    }

    @Override
    public boolean remove(Object object) {
        // Only the first element equal to the argument is removed, and its position is what the
        // remove hook receives.
        int indexToRemove = dataSet.indexOf(object);
        if(indexToRemove >= 0) {
            remove(indexToRemove);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean itemRemoved = false;
        // Each element of the argument removes at most one match, and each removal notifies
        // separately.
        for(Object item : collection) {
            if(remove(item)) {
                itemRemoved = true;
            }
        }
        return itemRemoved;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean itemRemoved = false;
        // Iterate backwards by index so removing does not disturb the iteration
        for(int i = dataSet.size() - 1; i >= 0; i--) {
            if(!collection.contains(dataSet.get(i))) {
                remove(i);
                itemRemoved = true;
            }
        }
        return itemRemoved;
    }

    @Override
    public T set(int index, T object) {
        T removedObject = dataSet.set(index, object);
        onNotifyItemChanged(index);
        return removedObject;
    }

    /**
     * By default a move is reported as a removal at the old index followed by an insert at the new
     * one, e.g. move(1,4) sends removed(1) then inserted(4).
     */
    protected void onNotifyItemMoved(int fromPosition, int toPosition) {
        // Can be overriden for optimization reasons
        onNotifyItemRemoved(fromPosition);
        onNotifyItemInserted(toPosition);
    }

    public void move(int from, int to) {
        // The target index is applied after the item was taken out, so it counts positions in the
        // list that is one element shorter.
        T item = dataSet.remove(from);
        dataSet.add(to, item);
        onNotifyItemMoved(from, to);
    }

    /**
     * Sends a change notification without touching the list, for an element that was mutated in
     * place.
     */
    public void modify(int position) {
        onNotifyItemChanged(position);
    }

    @Override
    public int size() {
        return dataSet.size();
    }

    @Override
    public List<T> subList(int start, int end) {
        return dataSet.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return dataSet.toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] array) {
        return dataSet.toArray(array);
    }
}
