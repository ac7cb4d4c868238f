/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package me.ondoc.platform.data.rx

interface ObserverErrorInterceptor {

}
