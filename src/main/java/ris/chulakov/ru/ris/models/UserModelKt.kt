/*
 * Formats each address as "street, house", keeping input order, so empty input gives an empty
 * list.
 */
@file:JvmName("UserModelKt")

package ris.chulakov.ru.ris.models

fun mapAdresses(list: List<UserAddress>): ArrayList<String>{
    val res = arrayListOf<String>()
    for (item in list) res.add("${item.street}, ${item.house}")
    return res
}
