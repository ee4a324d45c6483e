/*
 * Builds maps from pairs: mapOf sizes a LinkedHashMap with expandCapacity and fills it in argument
 * order, a later duplicate key overwriting an earlier one, or returns the shared EmptyMap when
 * given no pairs.
 */
package app.util

private const val INT_MAX_POWER_OF_TWO: Int = 1073741824

fun expandCapacity(i: Int): Int = when {
  i < 3 -> i + 1
  // Example: 6 pairs give 6 + 6 / 3 = 8.
  i < INT_MAX_POWER_OF_TWO -> i + i / 3
  else -> Int.MAX_VALUE
}

fun <K, V> emptyMap(): Map<K, V> = EmptyMap as Map<K, V>

fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> =
        if (pairs.size > 0) pairs.fillMap(LinkedHashMap<K, V>(expandCapacity(pairs.size))) else emptyMap()

fun <K, V, M : MutableMap<in K, in V>> Array<out Pair<K, V>>.fillMap(destination: M): M {
  destination.putPairs(this)
  return destination
}

fun <K, V> MutableMap<in K, in V>.putPairs(pairs: Array<out Pair<K, V>>): Unit {
  for ((key, value) in pairs) {
    put(key, value)
  }
}

private object EmptyMap : AbstractMap<Any?, Nothing>() {
  override val entries: Set<Map.Entry<Any?, Nothing>> get() = emptySet()
}
