/*
 * Issues view ids from a process-wide counter that threads advance without locks, using
 * compare-and-set.
 */
package ris.chulakov.ru.ris.utils

import java.util.concurrent.atomic.AtomicInteger

object ViewId {
    private val nextGeneratedId = AtomicInteger(1)

    @JvmStatic
    fun generateViewId(): Int {
        while (true) {
            val result = nextGeneratedId.get()
            var newValue = result + 1
            if (newValue > 0x00FFFFFF) newValue = 1 // Wrap around to 1 once past 0x00FFFFFF
            // If another thread moved the counter first, the loop retries with the fresh value, so
            // each id is handed out once per cycle.
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result
            }
        }
    }
}
