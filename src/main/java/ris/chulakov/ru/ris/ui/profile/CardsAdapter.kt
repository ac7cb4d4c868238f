/*
 * RecyclerView adapter for a user's saved cards. setItems replaces the whole list, and
 * onBindViewHolder fills each row with the bank and payment-system logos, the masked number and
 * the expiry date. Tapping a row hands that card to the callback.
 */
package ris.chulakov.ru.ris.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_card.view.*
import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.UserCard
import ris.chulakov.ru.ris.utils.ext.displayImageWithPlaceholder

class CardsAdapter(val callback: (UserCard) -> Unit) : RecyclerView.Adapter<CardsAdapter.CardsViewHolder>() {
    private val data = mutableListOf<UserCard>()

    override fun onBindViewHolder(holder: CardsViewHolder, position: Int) {
        with(holder.view) {
            val item = data[position]
            logoBank.displayImageWithPlaceholder(item.bankImageUrl, R.mipmap.ic_launcher)
            logoType.displayImageWithPlaceholder(item.paymentSystemImageUrl, R.mipmap.ic_launcher)
            numberCard.text = item.maskedPan
            // expiryDate is split by position, so "202512" gives "12" and then "25" as the format
            // arguments. A null date passes nulls, and a non-null date shorter than four
            // characters throws.
            expireDate.text = String.format(resources.getString(R.string.expire_date_placeholder), item.expiryDate?.substring(4), item.expiryDate?.substring(2, 4))

            setOnClickListener {
                callback(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardsViewHolder =
        CardsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card, parent, false))

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Null entries are dropped, and the whole list is redrawn because no per-item change is
     * reported.
     */
    fun setItems(items: List<UserCard?>) {
        data.clear()

        items.forEach {
            if (it != null) {
                data.add(it)
            }
        }

        notifyDataSetChanged()
    }

    inner class CardsViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
