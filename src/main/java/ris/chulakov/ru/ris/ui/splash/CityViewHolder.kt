/*
 * One row of the city list. It shows the city name and puts a check icon on the city stored in
 * UserPreferences. On tap it saves the row's phone and filter to UserPreferences before reporting
 * the city's id.
 */
package ris.chulakov.ru.ris.ui.splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.view.CityViewModel

class CityViewHolder private constructor(root: View) : RecyclerView.ViewHolder(root) {
    var model: CityViewModel? = null
    var listener: OnCityHolderListener? = null
    var cityName: TextView

    init {
        cityName = itemView.findViewById<View>(R.id.city_name) as TextView
        // The click handler is set once per holder but reads model and listener at tap time, so it
        // always acts on the latest bind. A tap before any bind stores nulls and reports an empty
        // id.
        root.setOnClickListener {
            UserPreferences.numberCallCenter = model?.phone
            UserPreferences.selectedDistrict = model?.dadataFilter
            listener?.onCityClick(model?.id ?: "")
        }
    }

    fun bind(model: CityViewModel, listener: OnCityHolderListener) {
        this.listener = listener
        this.model = model
        cityName.text = model.name
        if (UserPreferences.city == model.id) {
            cityName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_done,
                0
            )
        } else {
            // A recycled row may still carry the mark of the city it showed before.
            cityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup) =
            CityViewHolder(inflater.inflate(R.layout.item_city, parent, false))
    }
}
