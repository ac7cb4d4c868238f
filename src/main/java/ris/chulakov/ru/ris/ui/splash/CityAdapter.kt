/*
 * Loads every stored city into an in-memory list once, when the adapter is built, and shows each
 * one as a row. A row click comes back through this adapter's own onCityClick and is passed on to
 * the callback given at construction. The list is never reloaded, so cities saved later appear
 * only in a new adapter.
 */
package ris.chulakov.ru.ris.ui.splash

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.realm.getRealm

import ris.chulakov.ru.ris.models.CityModel
import ris.chulakov.ru.ris.models.view.CityViewModel

class CityAdapter(val callback: OnCityHolderListener) :
    RecyclerView.Adapter<CityViewHolder>(), OnCityHolderListener {

    private val data = ArrayList<CityViewModel>()

    init {
        getRealm().use { realm ->
            try {
                realm.beginTransaction()
                try {
                    // If the read fails, the error is printed and the list stays empty or partly
                    // filled, but the transaction is still committed.
                    data.addAll(CityModel.findAll(realm).map { it.map() })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                realm.commitTransaction()
            } catch (e: Throwable) {
                // If begin or commit throws, any open transaction is cancelled before the error is
                // rethrown.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            }
        }
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.bind(data[position], this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        return CityViewHolder.create(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount() = data.size

    override fun onCityClick(cityId: String) {
        callback.onCityClick(cityId)
    }
}
