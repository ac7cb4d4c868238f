/*
 * Realm-persisted promotion record holding target cities, texts, an image and a sort order, keyed
 * by a string id, with a companion that returns this model's Java class for the generic
 * primary-key companion interface.
 */
package ris.chulakov.ru.ris.models

import io.realm.CachedRealmObject
import io.realm.IdRealmObject
import io.realm.PrimaryKeyIdRealmCompanionObject
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

public open class PromoModel: RealmObject(), IdRealmObject, CachedRealmObject {
    public open var cities: RealmList<String>? = null
    public open var details_button_text: String? = null
    public open var details_description: String? = null
    @PrimaryKey
    public override var id: String = ""
    public open var order: Int? = null
    public open var promo_description: String? = null
    public open var promo_image: String? = null
    public open var promo_title: String? = null
    /**
     * A promotion is listed by default unless show_in_list is explicitly set to false.
     */
    public open var show_in_list: Boolean = true
    public companion object: PrimaryKeyIdRealmCompanionObject<PromoModel> {
        public override val clazz: Class<PromoModel>
            get() = PromoModel::class.java

    }
}
