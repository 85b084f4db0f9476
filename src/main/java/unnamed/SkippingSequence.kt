package unnamed

/**
 * A sequence that skips the first [count] values of the underlying [sequence] and returns the rest.
 */
internal class SkippingSequence<T>(
        /**
         * The sequence whose values are returned after the first [count] of them are skipped.
         */
        private val sequence: ValueSequence<T>,
        private val count: Int
) : ValueSequence<T>, CountableSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): ValueSequence<T> {
        val total = count + n
        // a negative sum means the addition overflowed, so wrap this sequence instead
        return if (total < 0) SkippingSequence(this, n) else SkippingSequence(sequence, total)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        var left = count

        // skips the values still left to skip
        fun drop() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun hasNext(): kotlin.Boolean {
            drop()
            return iterator.hasNext()
        }

        override fun next(): T {
            drop()
            return iterator.next()
        }
    }
}
