/*
 * Abstract read-only random-access list where subclasses supply size() and get(int), and contains,
 * indexOf, lastIndexOf, equals, hashCode, copyIntoArray and subList are all built on those two.
 * The factories check elements for null and return the shared RegularImmutableList.EMPTY for
 * length zero. Iteration goes through listIterator, and every positional mutator shown here is
 * final and throws UnsupportedOperationException.
 */
package ml.logging;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {
    /**
     * One iterator over the empty list, shared by every empty instance so listIterator allocates
     * nothing for them.
     */
    private static final UnmodifiableListIterator<Object> EMPTY_ITR = new ListItr<>(RegularImmutableList.EMPTY, 0);

    ImmutableList() {
    }

    public static <E> ImmutableList<E> of(E element) {
        Object[] elements = new Object[]{element};
        // The array goes through the null check with its full length before it is wrapped;
        // hashCode below calls hashCode() on every element, so elements are expected to be
        // non-null.
        ObjectArrays.checkElementsNotNull(elements, 1);
        return construct(elements, 1);
    }

    public static <E> ImmutableList<E> of(E first, E second, E third) {
        Object[] elements = new Object[]{first, second, third};
        ObjectArrays.checkElementsNotNull(elements, 3);
        return construct(elements, 3);
    }

    static <E> ImmutableList<E> construct(Object[] elements, int length) {
        // A length of zero always yields the shared EMPTY instance; any other length wraps the
        // given array, reading only its first length slots.
        return (ImmutableList)(length == 0 ? RegularImmutableList.EMPTY : new RegularImmutableList(elements, length));
    }

    @Override
    @Deprecated
    public final void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int index, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object object) {
        // Built on indexOf, so contains(null) returns false instead of scanning.
        return this.indexOf(object) >= 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else {
            label57: {
                // Any List can be equal whatever its class, when sizes match and elements match in
                // order; for example, this list [a, b] equals an ArrayList [a, b].
                if (object instanceof List) {
                    List list = (List)object;
                    int size = this.size();
                    if (size != list.size()) {
                        // Different sizes jump past the labelled block to the final return false.
                        break label57;
                    }

                    // Random-access lists are compared by index; other lists are walked with
                    // iterators, which keeps a linked list to one pass instead of a get per index.
                    if (list instanceof RandomAccess) {
                        for(int i = 0; i < size; ++i) {
                            if (!Helpers.equal(this.get(i), list.get(i))) {
                                break label57;
                            }
                        }

                        return true;
                    }

                    Iterator iterator = this.iterator();
                    Iterator otherIterator = list.iterator();

                    while(iterator.hasNext()) {
                        if (!otherIterator.hasNext() || !Helpers.equal(iterator.next(), otherIterator.next())) {
                            break label57;
                        }
                    }

                    // Equal only when the other iterator is also exhausted once this one ends.
                    if (!otherIterator.hasNext()) {
                        return true;
                    }
                }

                return false;
            }
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int size = this.size();
        int result = 1;

        for(int i = 0; i < size; ++i) {
            // Uses the List.hashCode formula: start at 1 and fold each element as 31 * h +
            // e.hashCode(). For [a] the result is 31 + a.hashCode(), matching other equal lists.
            result = result * 31 + this.get(i).hashCode();
        }

        return result;
    }

    @Override
    public final int indexOf(Object object) {
        // Null gets -1 without a scan; otherwise object.equals(element) decides each match, so the
        // argument's equals method governs the search.
        if (object == null) {
            return -1;
        } else {
            int size = this.size();

            for(int i = 0; i < size; ++i) {
                if (object.equals(this.get(i))) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public final Iterator iterator() {
        // Routed through listIterator(0), so an empty list returns the shared EMPTY_ITR.
        return this.listIterator(0);
    }

    @Override
    int copyIntoArray(Object[] destination, int offset) {
        int size = this.size();

        for(int i = 0; i < size; ++i) {
            destination[offset + i] = this.get(i);
        }

        return offset + size;
    }

    @Override
    public ImmutableList<E> subList(int fromIndex, int toIndex) {
        // Requires 0 <= fromIndex <= toIndex <= size before any view is built.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.size());
        int length = toIndex - fromIndex;
        // Length equals size only for the range 0 to size, which returns this list. On a list of
        // 4, subList(1, 1) gives EMPTY and subList(1, 3) gives a SubList of length 2 starting at
        // 1.
        if (length == this.size()) {
            return this;
        } else {
            return (ImmutableList)(length == 0 ? RegularImmutableList.EMPTY : new SubList(this, fromIndex, length));
        }
    }

    @Override
    public final int lastIndexOf(Object object) {
        if (object == null) {
            return -1;
        } else {
            // Scans from the end, so the highest matching index is found first.
            for(int i = this.size() - 1; i >= 0; --i) {
                if (object.equals(this.get(i))) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final UnmodifiableListIterator<E> listIterator(int index) {
        // An index equal to size is allowed and places the cursor after the last element.
        Preconditions.checkPositionIndex(index, this.size(), "index");
        // For an empty list only index 0 passes the check above, so the shared EMPTY_ITR, built at
        // position 0, always has the requested position.
        return (UnmodifiableListIterator)(this.isEmpty() ? EMPTY_ITR : new ListItr<>(this, index));
    }

    @Override
    @Deprecated
    public final E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final E set(int index, E element) {
        throw new UnsupportedOperationException();
    }
}
