/*
 * Creates an array with the same runtime element type as a reference array, and rejects an end
 * index beyond a size with IndexOutOfBoundsException.
 */
package arrays

internal object ArrayUtils {

    @Suppress("UNCHECKED_CAST")
    fun <T> newArray(reference: Array<T>, size: Int): Array<T> {
        return java.lang.reflect.Array.newInstance(
            reference.javaClass.componentType!!,
            size,
        ) as Array<T>
    }

    fun checkToIndex(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

}
