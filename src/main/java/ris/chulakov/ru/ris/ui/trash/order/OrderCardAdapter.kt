/*
 * Shows the user's saved payment cards as a list, followed by one trailing "add new card" entry
 * that setItems appends after dropping null cards. Each row's radio button is the single click
 * target; tapping the row forwards to it. A tap stores that row's position as selected, rebinds
 * every row so only it is checked, then hands the row's binding id to the select callback.
 */
package ris.chulakov.ru.ris.ui.trash.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_card_order_payment.view.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.models.UserCard
import ris.chulakov.ru.ris.utils.ext.displayImage

class OrderCardAdapter(val select: (bindId: String?) -> Unit) :
    RecyclerView.Adapter<OrderCardAdapter.CardsViewHolder>() {

    private val data = ArrayList<UserCard>()
    /**
     * Position of the checked row; -1 means none is checked until the user taps one.
     */
    private var selected = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return CardsViewHolder(layoutInflater.inflate(R.layout.item_card_order_payment, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CardsViewHolder, position: Int) {
        val item = data[position]
        holder.view.apply {
            // The last entry is the "add new card" placeholder
            if (position != data.size - 1) {
                logoBank.displayImage(item.bankImageUrl, R.mipmap.ic_launcher)
                logoType.displayImage(item.paymentSystemImageUrl, R.mipmap.ic_launcher)
                numberCard.text = item.maskedPan
                // Takes the expiry string in two slices: for "abcdef", "ef" fills the first
                // placeholder and "cd" the second. A null expiryDate passes null to both.
                expireDate.text = resources.getString(R.string.expire_date_placeholder).format(item.expiryDate?.substring(4), item.expiryDate?.substring(2, 4))
                plusCard.visibility = View.INVISIBLE
                include?.background = this.resources.getDrawable(R.drawable.user_card)
                // The row forwards to the button so both run the same selection listener.
                setOnClickListener {
                    buttonSelected.performClick()
                }
            } else {
                include?.background = this.resources.getDrawable(R.drawable.new_card)
                plusCard.visibility = View.VISIBLE
                setOnClickListener {
                    buttonSelected.performClick()
                }
            }
            // The listener captures the position at bind time, which stays valid because any
            // change to the data triggers a full rebind.
            buttonSelected.setOnClickListener {
                selectCard(position)
                select(if (position < data.size) {
                    item.bindingId
                } else {
                    null
                })
            }
            // Recomputed on every bind because recycled views keep the previous row's checked
            // state.
            buttonSelected?.isChecked = (selected == position)
        }
    }

    private fun selectCard(position: Int) {
        selected = position
        // A full refresh unchecks the old row and checks the new one without tracking which row
        // was previously selected.
        notifyDataSetChanged()
    }

    inner class CardsViewHolder(val view: View) : RecyclerView.ViewHolder(view)


    fun setItems(items: List<UserCard?>) {
        data.clear()
        for (card in items) {
            if (card != null) {
                data.add(card)
            }
        }
        // Empty entry shown as the "add new card" item
        data.add(UserCard(null, null, null, null, null, null, null))
        notifyDataSetChanged()
    }
}
