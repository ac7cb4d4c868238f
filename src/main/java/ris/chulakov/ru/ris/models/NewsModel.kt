/*
 * Realm object for one cached news item; the companion passes NewsModel's class to
 * PrimaryKeyIdRealmCompanionObject, whose findAll HomeViewModel reads, and map() cuts an item down
 * to its list row.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import ris.chulakov.ru.ris.models.view.NewsListData

/**
 * A news item as the backend sends it and the cache keeps it; date stays the backend's text.
 */
open class NewsModel : RealmObject(), IdRealmObject, CachedRealmObject {

    /**
     * As the primary key, id must differ for each stored item.
     */
    @PrimaryKey
    override var id: String = ""

    var imageUrl: String? = null

    var title: String? = null

    var description: String? = null

    var date: String? = null

    var buttonText: String? = null

    var deepLinkUrlSite: String? = null

    var deepLinkMobileApp: String? = null

    var youtubeUrl: String? = null

    var orderNumber: Int? = null

    /**
     * A null orderNumber becomes 0 in the row; imageUrl passes through, null included.
     */
    fun map(): NewsListData = NewsListData(imageUrl, id, orderNumber ?: 0)

    companion object : PrimaryKeyIdRealmCompanionObject<NewsModel> {
        override val clazz: Class<NewsModel> = NewsModel::class.java
    }
}
