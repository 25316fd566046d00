/*
 * Presents an array of enum constants as a read-only Kotlin list that also implements EnumEntries.
 * Lookups use each constant's ordinal as its index and accept a match only if the array holds that
 * very constant in that slot.
 */
package i6;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;

import java.io.Serializable;

final class EnumEntriesList extends AbstractList implements EnumEntries, Serializable {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        this.entries = entries;
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        return containsEntry((Enum) element);
    }

    // An entry belongs to the list only when the slot at its ordinal holds that same entry.
    public boolean containsEntry(Enum element) {
        // getOrNull yields null for an ordinal outside the array, so the check is false instead of
        // throwing; e.g. with entries A,B,C, C has ordinal 2 and entries[2] is C, giving true.
        return ArraysKt.getOrNull(this.entries, element.ordinal()) == element;
    }

    @Override
    public Enum get(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(i, this.entries.length);
        return this.entries[i];
    }

    public int indexOfEntry(Enum element) {
        int ordinal = element.ordinal();
        if (ArraysKt.getOrNull(this.entries, ordinal) != element) {
            return -1;
        }
        return ordinal;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfEntry((Enum) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return lastIndexOfEntry((Enum) obj);
    }

    /**
     * A constant is checked only at one slot, its ordinal, so the last index always equals the
     * first.
     */
    public int lastIndexOfEntry(Enum element) {
        return indexOf(element);
    }
}
