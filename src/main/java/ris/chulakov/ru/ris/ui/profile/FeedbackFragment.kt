/*
 * Collects a star rating, a comment and optional contact details, then posts one of three feedback
 * requests through DictionaryUsecases and calls finish() when the request succeeds. onViewCreated
 * reads the order id and restaurant name from the arguments, picks the request kind from them, and
 * wires a send button whose click handler checks the input before it subscribes. For order
 * feedback, fillOrderFeedback loads reasons into allReasons. Each star tap sets rate and relabels
 * five reason buttons from the row for that star, and setButtonsListeners keeps orderReasons
 * matched to the toggled buttons. The handlers share state through the fields rate,
 * needAnswerFlag, orderReasons and one disposable, which onDestroy disposes.
 */
package ris.chulakov.ru.ris.ui.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.realm.Realm
import io.realm.realmDelegate

import kotlinx.android.synthetic.main.fragment_feedback.*

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.RestaurantModel
import ris.chulakov.ru.ris.models.rest.FeedbackModel
import ris.chulakov.ru.ris.models.rest.FeedbackModelRestaurant
import ris.chulakov.ru.ris.models.rest.FeedbackOrderModel
import ris.chulakov.ru.ris.models.rest.OrderReasons
import ris.chulakov.ru.ris.network.usecases.DictionaryUsecases
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.BaseFragment
import ris.chulakov.ru.ris.ui.profile.login.isEmailValid
import ris.chulakov.ru.ris.utils.ext.finish
import ris.chulakov.ru.ris.utils.ext.isNotNullOrEmpty

class FeedbackFragment : BaseFragment() {
    override val layoutResId = R.layout.fragment_feedback
    /**
     * The cast is checked when the fragment is constructed, so it throws ClassCastException if
     * baseUsecases() returns some other type.
     */
    val usecases = RisApplication.appComponent.baseUsecases() as DictionaryUsecases
    /**
     * Holds only the most recent subscription, because each subscribe call overwrites it.
     * onDestroy therefore disposes whichever request was started last.
     */
    internal var disposable: Disposable? = null
    /**
     * Used only by the restaurant branch to find the restaurant id by its name.
     */
    internal val realm: Realm by realmDelegate()
    /**
     * Mirrors the reply switch. When true, every send path requires a non-empty name and an email
     * that passes isEmailValid.
     */
    internal var needAnswerFlag = false
    /**
     * One inner list per star value, with row 0 for one star. fillAdditionalButtons reads
     * positions 0 to 4 of a row. The field stays null until getOrderReasons emits.
     */
    private var allReasons: List<List<OrderReasons>>? = null
    /**
     * Null until a star is tapped, then 1 to 5. The general and restaurant requests send it as is,
     * so it can be null there.
     */
    internal var rate: Int? = null
    /**
     * Becomes "" when arguments exist but lack the key, and null when there are no arguments at
     * all.
     */
    internal var orderId: String? = null
    /**
     * Ids of the reasons whose buttons are currently activated. The list is cleared whenever a
     * star is tapped.
     */
    internal val orderReasons = arrayListOf<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        orderId = arguments?.getString(Extras.ORDER_ID, "")
        // Defaults to "-1" when the key is missing.
        var restName = arguments?.getString(Extras.RESTAURANT_ID, "-1")
        val sendFeedback = view.findViewById<Button>(R.id.sendFeedback)
        sendFeedback.isEnabled = false
        // For an order, restName is replaced by the mark_order_and_delivery string. That text then
        // drives the branch choice below, so the order path runs only if it contains the delivery
        // substring tested there.
        if (orderId.isNotNullOrEmpty()) {
            restName = resources.getString(R.string.mark_order_and_delivery)
            getBaseActivity()?.supportActionBar?.title = restName
        } else if (restName != null) {
            // The action bar title changes only when the name contains a hyphen or the listed
            // substring; otherwise the existing title is left.
            if (restName.contains("-", true) || restName.contains("Luka")) {
                getBaseActivity()?.supportActionBar?.title = "ОЦЕНКА ${restName.toUpperCase()}"
            }
        }

        // A non-empty access token means a logged-in user, so name and email are prefilled from
        // the stored preferences.
        if (UserPreferences.accessToken.isNotNullOrEmpty()) {
            nameRequest.setText(UserPreferences.userName)
            emailRequest.setText(UserPreferences.email)
        }

        // The title decides the feedback kind: restaurant, order delivery or general feedback
        if (restName == null || !(restName.contains("рис", true) || restName.contains("Luka") || restName.contains("Ракета", true))) {
            // Example: with no arguments set, restName is "-1". That contains none of the three
            // substrings above and not this one, so the general-feedback path runs.
            if (restName != null && restName.contains("доставку", true)) {
                // Reasons load before any star can be tapped. Until they arrive,
                // fillAdditionalButtons does nothing and the reason buttons have no click
                // listeners.
                fillOrderFeedback()
                sendFeedback.setOnClickListener {
                    // Only the order path requires a comment, and isBlank also rejects a comment
                    // made only of whitespace.
                    if (userComment.text.toString().isBlank()) {
                        Toast.makeText(context, "Пожалуйста, оставьте свой комментарий", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    // The checks run in this order: email empty, name empty, then email format.
                    // The first failure shows a toast and stops the click.
                    if (needAnswerFlag && emailRequest.text.isEmpty()) {
                        Toast.makeText(context, "Укажите контактные данные", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    if (needAnswerFlag && nameRequest.text.isEmpty()) {
                        Toast.makeText(context, "Укажите контактные данные", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    if (needAnswerFlag && !emailRequest.text.isEmailValid()) {
                        Toast.makeText(context, "Укажите правильный E-Mail для обратной связи", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    showLoding()
                    // The order request carries the id, flag, comment, rate and the current
                    // orderReasons list, but no name, email or phone.
                    disposable = usecases.feedbackOrder(FeedbackOrderModel(orderId!!, needAnswerFlag, userComment.text.toString(), rate, orderReasons))
                            .subscribe(object : Consumer<Unit> {
                                override fun accept(t: Unit) {
                                    hideLoding()
                                    finish()
                                }
                            }, object : Consumer<Throwable> {
                                // On error the stack trace is printed and the button comes back so
                                // the user can retry. No message is shown.
                                override fun accept(t: Throwable) {
                                    t.printStackTrace()
                                    hideLoding()
                                    disposable?.dispose()
                                }
                            })
                }
            } else {
                // General feedback hides the stars, so rate stays null in this request unless a
                // star was tapped earlier.
                view.findViewById<TextView>(R.id.rateUsTitle).text = resources.getString(R.string.write_feedback)
                view.findViewById<LinearLayout>(R.id.starContainer).visibility = View.GONE
                sendFeedback.setOnClickListener {
                    if (needAnswerFlag && emailRequest.text.isEmpty()) {
                        Toast.makeText(context, "Укажите контактные данные", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    if (needAnswerFlag && nameRequest.text.isEmpty()) {
                        Toast.makeText(context, "Укажите контактные данные", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    if (needAnswerFlag && !emailRequest.text.isEmailValid()) {
                        Toast.makeText(context, "Укажите правильный E-Mail для обратной связи", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    showLoding()
                    // A missing stored phone number is sent as an empty string.
                    disposable = usecases.sendFeedback(FeedbackModel(userComment.text.toString(),
                            needAnswerFlag, UserPreferences.phoneNumber ?: "", emailRequest.text.toString(),
                            nameRequest.text.toString(), rate))
                            .subscribe(object : Consumer<Unit> {
                                override fun accept(t: Unit) {
                                    hideLoding()
                                    finish()
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(t: Throwable) {
                                    t.printStackTrace()
                                    hideLoding()
                                    disposable?.dispose()
                                }
                            })
                }
            }
        } else {
            // The restaurant path uses the stars together with the restaurant-rating title.
            view.findViewById<TextView>(R.id.rateUsTitle).text = resources.getString(R.string.rate_restaurant)
            sendFeedback.setOnClickListener {
                if (needAnswerFlag && emailRequest.text.isEmpty()) {
                    Toast.makeText(context, "Укажите контактные данные", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                if (needAnswerFlag && nameRequest.text.isEmpty()) {
                    Toast.makeText(context, "Укажите контактные данные", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                if (needAnswerFlag && !emailRequest.text.isEmailValid()) {
                    Toast.makeText(context, "Укажите правильный E-Mail для обратной связи", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                showLoding()
                try {
                    // The lookup is an exact name match over every stored restaurant. first throws
                    // NoSuchElementException when nothing matches, and the catch below then only
                    // prints the error and restores the button.
                    val rest = RestaurantModel.findAll(realm).first { it.name == restName }
                    disposable = usecases.feedbackRestaurant(FeedbackModelRestaurant(rest.id, userComment.text.toString(),
                            needAnswerFlag, UserPreferences.phoneNumber ?: "", emailRequest.text.toString(),
                            nameRequest.text.toString(), rate, null))
                            .subscribe(object : Consumer<Unit> {
                                override fun accept(t: Unit) {
                                    hideLoding()
                                    finish()
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(t: Throwable) {
                                    t.printStackTrace()
                                    hideLoding()
                                    disposable?.dispose()
                                }
                            })
                } catch (e: Exception) {
                    e.printStackTrace()
                    hideLoding()
                }
            }
        }
        // The switch sets needAnswerFlag and shows or hides the contact fields that the send
        // checks depend on.
        view.findViewById<SwitchCompat>(R.id.swichWantRequest).setOnCheckedChangeListener { _, isChecked ->
            needAnswerFlag = isChecked
            if (isChecked) view.findViewById<LinearLayout>(R.id.wantRequestContainer).visibility = View.VISIBLE
            else view.findViewById<LinearLayout>(R.id.wantRequestContainer).visibility = View.GONE
        }
        // In order mode the button needs both a non-empty comment and a rating; otherwise a
        // non-empty comment is enough. Example with no order id: tapping a star enables the button
        // even with an empty comment, and typing and then deleting text disables it again.
        userComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                sendFeedback.isEnabled = if (orderId.isNotNullOrEmpty()) {
                    et.isNotNullOrEmpty() && rate != null
                } else {
                    et.isNotNullOrEmpty()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                })
        setStarView()
    }

    /**
     * Disposes only the subscription held last; see the disposable field.
     */
    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * The reason listeners are attached only after a successful load. On error allReasons stays
     * null, and fillAdditionalButtons keeps skipping.
     */
    private fun fillOrderFeedback() {
        disposable = usecases.getOrderReasons()
                .subscribe(object : Consumer<List<List<OrderReasons>>> {
                    override fun accept(t: List<List<OrderReasons>>) {
                        allReasons = t

                        setButtonsListeners()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        t.printStackTrace()
                        disposable?.dispose()
                    }
                })
    }

    /**
     * Star k passes k-1 to fillAdditionalButtons before it sets rate = k, then fills stars 1
     * through k and empties the rest. Example: thirdStar loads reason row 2, sets rate 3 and fills
     * the first three stars.
     */
    private fun setStarView() {
        firstStar.setOnClickListener {
            fillAdditionalButtons(0)

            rate = 1
            // With an order id the button still waits for a comment. Without one, a rating alone
            // enables it.
            view?.findViewById<Button>(R.id.sendFeedback)?.isEnabled = if (orderId.isNotNullOrEmpty()) {
                userComment.text.isNotEmpty()
            } else {
                true
            }
            firstStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            secondStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
            thirdStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
            fourthhStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
            fifthStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        }
        secondStar.setOnClickListener {
            fillAdditionalButtons(1)
            rate = 2
            view?.findViewById<Button>(R.id.sendFeedback)?.isEnabled = if (orderId.isNotNullOrEmpty()) {
                userComment.text.isNotEmpty()
            } else {
                true
            }
            firstStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            secondStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            thirdStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
            fourthhStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
            fifthStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        }
        thirdStar.setOnClickListener {
            fillAdditionalButtons(2)
            rate = 3
            view?.findViewById<Button>(R.id.sendFeedback)?.isEnabled = if (orderId.isNotNullOrEmpty()) {
                userComment.text.isNotEmpty()
            } else {
                true
            }
            firstStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            secondStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            thirdStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            fourthhStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
            fifthStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        }
        fourthhStar.setOnClickListener {
            fillAdditionalButtons(3)
            rate = 4
            view?.findViewById<Button>(R.id.sendFeedback)?.isEnabled = if (orderId.isNotNullOrEmpty()) {
                userComment.text.isNotEmpty()
            } else {
                true
            }
            firstStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            secondStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            thirdStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            fourthhStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            fifthStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_empty))
        }
        fifthStar.setOnClickListener {
            fillAdditionalButtons(4)
            rate = 5
            view?.findViewById<Button>(R.id.sendFeedback)?.isEnabled = if (orderId.isNotNullOrEmpty()) {
                userComment.text.isNotEmpty()
            } else {
                true
            }
            firstStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            secondStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            thirdStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            fourthhStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
            fifthStar.setImageDrawable(resources.getDrawable(R.drawable.ic_star_fill))
        }
            }

    /**
     * The index i equals rate-1, so the buttons show the reason row for the tapped star. This
     * expects at least i+1 rows with five entries each. Clearing orderReasons and deactivating
     * every button stops selections made under a previous star from carrying over.
     */
    private fun fillAdditionalButtons(i: Int) {
        if (allReasons.isNotNullOrEmpty()) {
            orderReasons.clear()
            additionalButtonsContainer.visibility = View.VISIBLE
            frstButton.text = allReasons!![i][0].title
            scndButton.text = allReasons!![i][1].title
            thrdButton.text = allReasons!![i][2].title
            frthButton.text = allReasons!![i][3].title
            fvthButton.text = allReasons!![i][4].title
            frstButton.isActivated = false
            scndButton.isActivated = false
            thrdButton.isActivated = false
            frthButton.isActivated = false
            fvthButton.isActivated = false
        }
    }

    /**
     * Each button looks up its reason by matching its text to a title in row rate-1, the same row
     * fillAdditionalButtons used to label it. Tapping toggles the button: activating adds the
     * reason id, deactivating removes it. Example: with rate 4, tapping frthButton searches row 3
     * and adds the matching id.
     */
    private fun setButtonsListeners() {
        frstButton.setOnClickListener {
            val reason = allReasons!![rate!! - 1].firstOrNull { it.title == frstButton.text.toString() }
            if (frstButton.isActivated) {
                frstButton.isActivated = false
                orderReasons.remove(orderReasons.first { it == reason?.id })
            } else {
                frstButton.isActivated = true
                if (reason != null) orderReasons.add(reason.id)
            }
        }
        scndButton.setOnClickListener {
            val reason = allReasons!![rate!! - 1].firstOrNull { it.title == scndButton.text.toString() }
            if (scndButton.isActivated) {
                scndButton.isActivated = false
                orderReasons.remove(orderReasons.first { it == reason?.id })
            } else {
                scndButton.isActivated = true
                if (reason != null) orderReasons.add(reason.id)
            }
        }
        thrdButton.setOnClickListener {
            val reason = allReasons!![rate!! - 1].firstOrNull { it.title == thrdButton.text.toString() }
            if (thrdButton.isActivated) {
                thrdButton.isActivated = false
                orderReasons.remove(orderReasons.first { it == reason?.id })
            } else {
                thrdButton.isActivated = true
                if (reason != null) orderReasons.add(reason.id)
            }
        }
        frthButton.setOnClickListener {
            val reason = allReasons!![rate!! - 1].firstOrNull { it.title == frthButton.text.toString() }
            if (frthButton.isActivated) {
                frthButton.isActivated = false
                orderReasons.remove(orderReasons.first { it == reason?.id })
            } else {
                frthButton.isActivated = true
                if (reason != null) orderReasons.add(reason.id)
            }
        }
        fvthButton.setOnClickListener {
            val reason = allReasons!![rate!! - 1].firstOrNull { it.title == fvthButton.text.toString() }
            if (fvthButton.isActivated) {
                fvthButton.isActivated = false
                orderReasons.remove(orderReasons.first { it == reason?.id })
            } else {
                fvthButton.isActivated = true
                if (reason != null) orderReasons.add(reason.id)
            }
        }
    }

    /**
     * Swaps the send button for the progress bar so that only one request is started per tap. The
     * view?. calls do nothing once the view is gone.
     */
    internal fun showLoding() {
        view?.findViewById<Button>(R.id.sendFeedback)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.reviewRestaurantProgres)?.visibility = View.VISIBLE
    }

    /**
     * Restores the send button after a request succeeds or fails. Its enabled state is left as it
     * was.
     */
    internal fun hideLoding() {
        view?.findViewById<Button>(R.id.sendFeedback)?.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.reviewRestaurantProgres)?.visibility = View.GONE
    }
}
