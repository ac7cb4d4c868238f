/*
 * Turns a type value into the string stored in the type field.
 */
package io.realm

interface WrapperType {
    fun toType(): String
}
