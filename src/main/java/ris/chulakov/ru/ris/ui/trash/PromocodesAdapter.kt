/*
 * Lists promocodes and reports the user's choice. setItems replaces the list. Each bound row sends
 * its alias to onSelect when either the whole row or its apply button is tapped, and a null alias
 * is sent as an empty string.
 */
package ris.chulakov.ru.ris.ui.trash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_promocode.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.PromocodesModel

class PromocodesAdapter(private val onSelect : (String) -> Unit) : RecyclerView.Adapter<PromocodesAdapter.PromocodesViewHolder>() {

    /**
     * Only setItems changes it, so positions follow the last list passed in.
     */
    private val data = arrayListOf<PromocodesModel>()

    override fun onBindViewHolder(holder: PromocodesViewHolder, position: Int) {
        val item = data[position]
        with(holder.view) {
            try {
                titlePromocode.text = item.alias
                shortDesctiptionPromocode.text = item.description

                // A tap on the row and a tap on the apply button both call onSelect with the same
                // alias.
                setOnClickListener {
                    try {
                        onSelect.invoke(item.alias ?: "")
                    }
                    catch (ex : Exception){
                        ex.printStackTrace()
                    }
                }

                applyPromocode.setOnClickListener {
                    try {
                        onSelect.invoke(item.alias ?: "")
                    }
                    catch (ex : Exception){
                        ex.printStackTrace()
                    }
                }
            }
            catch (ex : Exception){
                ex.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromocodesViewHolder = PromocodesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promocode, parent, false))

    override fun getItemCount(): Int = data.size

    fun setItems(items: List<PromocodesModel>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    inner class PromocodesViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
