/*
 * Adds a long index field, used by findAll sorting and findByIndex.
 */
package io.realm

interface IndexedRealmObject : IdRealmObject {
    var index: Long
}
