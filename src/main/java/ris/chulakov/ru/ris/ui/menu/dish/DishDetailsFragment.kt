/*
 * Shows one menu dish. onViewCreated gets a view model and observes its dish LiveData for the
 * view's lifetime, and setDish draws each emitted DishDetailsData. setDish fills the title, image,
 * description and share action and wires the buy button, then fillVariationData renders the
 * variation at selectedVariation; the picker buttons change that variation through selectButton.
 * Ordering and count changes go through the view model's orderDish and decrementDish, whose
 * callbacks update the count that showCountContainer shows. Views are looked up again with
 * requireView at each step, so every step throws once the fragment has no view.
 */
package ris.chulakov.ru.ris.ui.menu.dish

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.crashlytics.android.Crashlytics

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.RisApplication
import ris.chulakov.ru.ris.data.UserPreferences
import ris.chulakov.ru.ris.models.VariationsItemModel
import ris.chulakov.ru.ris.models.view.DishDetailsData
import ris.chulakov.ru.ris.ui.Extras
import ris.chulakov.ru.ris.ui.base.MvpBaseFragment
import ris.chulakov.ru.ris.ui.menu.dish.data.DishDetailsViewModel
import ris.chulakov.ru.ris.utils.ext.displayEmptyImage
import ris.chulakov.ru.ris.utils.ext.displayImageWithPlaceholder

class DishDetailsFragment : MvpBaseFragment() {

	/**
	 * Assigned only in onViewCreated; getDishOpened and the click handlers read it, so calling
	 * them earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var dishDetailsViewModel: DishDetailsViewModel
	/**
	 * Index into the opened dish's variations, 0 by default. selectButton sets it, and the buy,
	 * increment and decrement handlers read it to choose which variation id they send to the view
	 * model.
	 */
	var selectedVariation = 0

	override val layoutResId: Int = R.layout.fragment_dish_details

	/**
	 * Forwards every emitted dish to setDish, so each LiveData update redraws the whole screen and
	 * re-attaches all click listeners.
	 */
	private val dishDetailsObserver = object : Observer<DishDetailsData> {
		override fun onChanged(dish: DishDetailsData) {
			setDish(dish)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		dishDetailsViewModel = ViewModelProvider(this).get(DishDetailsViewModel::class.java)
		// Observing with viewLifecycleOwner rather than the fragment stops the updates when the
		// view is destroyed, so setDish is not reached without a view.
		dishDetailsViewModel.dishDetailsLiveData.observe(viewLifecycleOwner, dishDetailsObserver)

		// Falls back to an empty id when there are no arguments or no DISH_ID entry.
		dishDetailsViewModel.dishId = arguments?.getString(Extras.DISH_ID, "") ?: ""

		// The image's transition name equals the dish id, so a shared-element transition into this
		// screen must use the same name.
		ViewCompat.setTransitionName(requireView().findViewById(R.id.dish_details_image), dishDetailsViewModel.dishId)
	}

	private fun setDish(dish: DishDetailsData) {
		baseActivity?.supportActionBar?.title = ""
		// Brand-specific title casing
		if ("samplepizza".contains("sample")) {
			requireView().findViewById<TextView>(R.id.dishTitleDetail).text = dish.name
		} else {
			requireView().findViewById<TextView>(R.id.dishTitleDetail).text =
					dish.name?.toUpperCase()
		}

		if (dish.image.isNullOrEmpty()) {
			val imageView = requireView().findViewById<ImageView>(R.id.dish_details_image)

			imageView.displayEmptyImage(R.drawable.empty_dish)
		} else {

			val imageCache = (requireActivity().applicationContext as RisApplication).imageCache

			// When the application's image cache returns a drawable, that drawable is shown as it
			// is, and dish.image is not loaded.
			val cachedDrawable = imageCache?.get()

			if (cachedDrawable != null) {
				requireView().findViewById<ImageView>(R.id.dish_details_image).setImageDrawable(cachedDrawable)
			} else {
				requireView().findViewById<ImageView>(R.id.dish_details_image).displayImageWithPlaceholder(
						dish.image,
						R.drawable.empty_dish
				)
			}
		}

		requireView().findViewById<TextView>(R.id.dish_details_description).text =
				dish.description
		// context may be null after detaching; then the button text is set to null.
		requireView().findViewById<Button>(R.id.buy_button).text = context?.getString(R.string.label_order)

		// A new listener replaces the old one on each setDish call, so the message always uses the
		// latest dish.
		requireView().findViewById<ImageView>(R.id.shareDish)
				.setOnClickListener(object : View.OnClickListener {
					override fun onClick(view: View?) {
						val message: String
						if ("samplepizza".contains("othershop")) {
							message = String.format(
									resources.getString(R.string.share_dish_message),
									dish.id
							)
						} else {
							// The share_dish_message format receives city, category id and dish id
							// in that order, so its placeholders must follow that order.
							message = String.format(
									resources.getString(R.string.share_dish_message),
									UserPreferences.city,
									dish.categoryId,
									dish.id
							)
						}

						val sendIntent = Intent().apply {
							action = Intent.ACTION_SEND
							putExtra(Intent.EXTRA_TEXT, message)
							type = "text/plain"
						}
						// The chooser lets the user pick any app that accepts a plain-text
						// ACTION_SEND.
						startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.share_dish_title)))

					}
				})

		requireView().findViewById<Button>(R.id.buy_button)
				.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View?) {

						// The outer try also catches an index past the end of variations and a
						// null variation id from the !! below, and logs them instead of crashing.
						try {
							// Both count buttons stay disabled until the order callback runs,
							// which blocks a second request while the order is in flight.
							requireView().findViewById<Button>(R.id.incrementDishBucket).setEnabled(false)
							requireView().findViewById<Button>(R.id.decrementDishBucket).setEnabled(false)

							dishDetailsViewModel.orderDish(dish.variations.get(selectedVariation)?.id!!) {
								try {
									requireView().findViewById<Button>(R.id.incrementDishBucket).setEnabled(true)
									requireView().findViewById<Button>(R.id.decrementDishBucket).setEnabled(true)

									// After a successful first order the buy button gives way to
									// the count container showing 1.
									showCountContainer(1)
								} catch (e: Exception) {
									Crashlytics.logException(e)
								}
							}

						} catch (e: Exception) {
							Crashlytics.logException(e)
						}


					}
				})


		// Uses the stored selection, so a redraw from a new emission keeps the variation the user
		// picked, as long as that index still exists.
		fillVariationData(selectedVariation)
	}

	internal fun getDishOpened(): DishDetailsData? {
		// Null until the LiveData has emitted; fillVariationData checks for this before reading
		// variations.
		return dishDetailsViewModel.dishDetailsLiveData.value;
	}

	/**
	 * variationIndex is an index into variations; an index past the end throws.
	 */
	private fun fillVariationData(variationIndex: Int) {
		if (getDishOpened() != null) {
			if (getDishOpened()!!.variations.get(variationIndex) != null) {
				val data = getDishOpened()!!.variations.get(variationIndex)!!

				requireView().findViewById<TextView>(R.id.dishPrice).text =
						if (data.price ?: 0 > 0)
							data.price!!.toString() + " " + Html.fromHtml(" &#x20bd") else ""
				requireView().findViewById<TextView>(R.id.dishWeight).text =
						"${data.volume} ${data.volumeType}"

				// A null nutrition value shows the empty_value string instead of blank text.
				requireView().findViewById<TextView>(R.id.proteinsValue).text =
						data.proteins ?: resources.getString(R.string.empty_value)
				requireView().findViewById<TextView>(R.id.fatsValue).text =
						data.fats ?: resources.getString(R.string.empty_value)
				requireView().findViewById<TextView>(R.id.carbohydratesValue).text =
						data.carbohydrates ?: resources.getString(R.string.empty_value)
				requireView().findViewById<TextView>(R.id.caloriesValue).text =
						data.calories ?: resources.getString(R.string.empty_value)

				// The picker appears only with two or more variations; setButtons reads indices 0
				// and 1 unconditionally and relies on this check.
				if (getDishOpened()!!.variations.size > 1) {
					requireView().findViewById<LinearLayout>(R.id.variationsContainer).visibility =
							View.VISIBLE

					setButtons(getDishOpened()!!.variations)

					// selectButton writes the same price, weight and nutrition fields again and
					// also highlights the chosen button.
					selectButton(variationIndex, getDishOpened()!!.variations.get(variationIndex))
				} else {
					requireView().findViewById<LinearLayout>(R.id.variationsContainer).visibility =
							View.GONE
				}

				// The count of the shown variation, also for a dish without the picker.
				showCountContainer(dishDetailsViewModel.checkOrdered(getDishOpened()!!.variations.get(variationIndex)?.id))
			}
		}
	}

	/**
	 * Hides the progress bar; like showLoading, it throws if the fragment has no view.
	 */
	public fun hideLoading() {
		requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
	}

	fun showLoading() {
		requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
	}

	/**
	 * Labels the picker from each variation's performanceType. With exactly two variations the
	 * third button is hidden; with three or more it is shown for index 2, and later variations get
	 * no button.
	 */
	private fun setButtons(variations: List<VariationsItemModel?>) {
		requireView().findViewById<Button>(R.id.fstVarD).text =
				variations.get(0)?.performanceType
		requireView().findViewById<Button>(R.id.secVarD).text =
				variations.get(1)?.performanceType
		if (variations.size == 2) {
			requireView().findViewById<Button>(R.id.thdVarD).visibility = View.GONE
		} else {
			requireView().findViewById<Button>(R.id.thdVarD).visibility = View.VISIBLE
			requireView().findViewById<Button>(R.id.thdVarD).text =
					variations.get(2)?.performanceType
		}

		requireView().findViewById<Button>(R.id.fstVarD).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				selectButton(0, variations.get(0))
			}
		})
		requireView().findViewById<Button>(R.id.secVarD).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				selectButton(1, variations.get(1))
			}
		})
		requireView().findViewById<Button>(R.id.thdVarD).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				selectButton(2, variations.get(2))
			}
		})
	}

	/**
	 * First resets all three buttons to accent text on the black background, then fills in the
	 * chosen variation, and at the end inverts the colours of button i. An i outside 0 to 2 leaves
	 * no button highlighted.
	 */
	private fun selectButton(i: Int, variance: VariationsItemModel?) {
		selectedVariation = i
		requireView().findViewById<Button>(R.id.fstVarD)
				.setTextColor(resources.getColor(R.color.colorAccent))
		requireView().findViewById<Button>(R.id.fstVarD)
				.setBackgroundColor(resources.getColor(R.color.black_background_color))
		requireView().findViewById<Button>(R.id.secVarD)
				.setTextColor(resources.getColor(R.color.colorAccent))
		requireView().findViewById<Button>(R.id.secVarD)
				.setBackgroundColor(resources.getColor(R.color.black_background_color))
		requireView().findViewById<Button>(R.id.thdVarD)
				.setTextColor(resources.getColor(R.color.colorAccent))
		requireView().findViewById<Button>(R.id.thdVarD)
				.setBackgroundColor(resources.getColor(R.color.black_background_color))

		// A null variation throws here; a missing price shows as empty text, as in
		// fillVariationData. Unlike there, null nutrition values show as empty text.
		requireView().findViewById<TextView>(R.id.dishPrice).text =
				variance!!.price?.let { "$it ${Html.fromHtml(" &#x20bd")}" } ?: ""
		requireView().findViewById<TextView>(R.id.dishWeight).text =
				"${variance.volume} ${variance.volumeType}"

		requireView().findViewById<TextView>(R.id.proteinsValue).text = variance.proteins
		requireView().findViewById<TextView>(R.id.fatsValue).text = variance.fats
		requireView().findViewById<TextView>(R.id.carbohydratesValue).text = variance.carbohydrates
		requireView().findViewById<TextView>(R.id.caloriesValue).text = variance.calories

		// The image changes only when the variation has its own URL; otherwise the image from
		// setDish stays.
		if (variance.imageUrl != null) {
			requireView().findViewById<ImageView>(R.id.dish_details_image)
					.displayImageWithPlaceholder(variance.imageUrl, R.drawable.empty_dish)
		}

		// The count shown follows the selected variation: an ordered one shows its count
		// container, and an unordered one shows the buy button.
		showCountContainer(dishDetailsViewModel.checkOrdered(variance.id))

		when (i) {
			0 -> {
				requireView().findViewById<Button>(R.id.fstVarD)
						.setTextColor(resources.getColor(R.color.black_background_color))
				requireView().findViewById<Button>(R.id.fstVarD)
						.setBackgroundColor(resources.getColor(R.color.colorAccent))
			}
			1 -> {
				requireView().findViewById<Button>(R.id.secVarD)
						.setTextColor(resources.getColor(R.color.black_background_color))
				requireView().findViewById<Button>(R.id.secVarD)
						.setBackgroundColor(resources.getColor(R.color.colorAccent))
			}
			2 -> {
				requireView().findViewById<Button>(R.id.thdVarD)
						.setTextColor(resources.getColor(R.color.black_background_color))
				requireView().findViewById<Button>(R.id.thdVarD)
						.setBackgroundColor(resources.getColor(R.color.colorAccent))
			}
		}
	}

	/**
	 * A count above zero hides the buy button and shows the count container; zero or less does the
	 * opposite. Each call re-attaches both count listeners and writes the count into
	 * countDishBucket, which those listeners parse back as the current count.
	 */
	internal fun showCountContainer(count: Int) {
		try {
			if (count > 0) {
				requireView().findViewById<Button>(R.id.buy_button).visibility = View.GONE
				requireView().findViewById<LinearLayout>(R.id.dishCountContainer).visibility = View.VISIBLE
			} else {
				requireView().findViewById<Button>(R.id.buy_button).visibility = View.VISIBLE
				requireView().findViewById<LinearLayout>(R.id.dishCountContainer).visibility = View.GONE
			}
			requireView().findViewById<TextView>(R.id.countDishBucket).text = count.toString()

			requireView().findViewById<Button>(R.id.decrementDishBucket)
					.setOnClickListener(object : View.OnClickListener {
						override fun onClick(v: View?) {
							// Example: a displayed 3 gives 2, which is written to the view model's
							// count, shown as text, and both buttons are disabled until
							// decrementDish calls back.
							val count =
									requireView().findViewById<TextView>(R.id.countDishBucket).text.toString().toInt() - 1

							dishDetailsViewModel.count = count

							if (count > 0) {

								requireView().findViewById<TextView>(R.id.countDishBucket).text =
										(requireView().findViewById<TextView>(R.id.countDishBucket).text.toString().toInt() - 1).toString()
								requireView().findViewById<Button>(R.id.incrementDishBucket).setEnabled(false)
								requireView().findViewById<Button>(R.id.decrementDishBucket).setEnabled(false)
							} else {
								// When the count reaches 0 the buy button returns and the buttons
								// are not disabled, so the callback's isEnabled check leaves them
								// alone.
								requireView().findViewById<Button>(R.id.buy_button).visibility = View.VISIBLE
								requireView().findViewById<LinearLayout>(R.id.dishCountContainer).visibility =
										View.GONE
							}

							dishDetailsViewModel.decrementDish(
									getDishOpened()!!.variations.get(selectedVariation)?.id!!) {
								try {
									// Only re-enables when the buttons were disabled, that is,
									// when the count stayed above zero.
									if (!requireView().findViewById<Button>(R.id.incrementDishBucket)
													.isEnabled) {
										requireView().findViewById<Button>(R.id.incrementDishBucket).setEnabled(true)
										requireView().findViewById<Button>(R.id.decrementDishBucket).setEnabled(true)
									}
								} catch (e: Exception) {
									Crashlytics.logException(e)

								}
							}
						}
					})

			requireView().findViewById<Button>(R.id.incrementDishBucket)
					.setOnClickListener(object : View.OnClickListener {
						override fun onClick(v: View?) {
							// Both buttons stay disabled until orderDish calls back, so taps made
							// meanwhile send no further requests.
							requireView().findViewById<Button>(R.id.incrementDishBucket).setEnabled(false)
							requireView().findViewById<Button>(R.id.decrementDishBucket).setEnabled(false)
							// The callback adds one to the displayed count and re-enables both
							// buttons. It may run after the view is gone, when requireView throws;
							// that is logged, not rethrown.
							dishDetailsViewModel.orderDish(getDishOpened()!!.variations.get(selectedVariation)?.id!!) {
								try {
									requireView().findViewById<TextView>(R.id.countDishBucket).text =
											(requireView().findViewById<TextView>(R.id.countDishBucket).text.toString().toInt() + 1).toString()

									requireView().findViewById<Button>(R.id.incrementDishBucket).setEnabled(true)
									requireView().findViewById<Button>(R.id.decrementDishBucket).setEnabled(true)
								} catch (e: Exception) {
									Crashlytics.logException(e)
								}
							}
						}
					})
		} catch (e: Exception) {
			// Exceptions from setting up the views are printed here rather than sent to
			// Crashlytics as in the click paths.
			e.printStackTrace()
		}


	}
}
