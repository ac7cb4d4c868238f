/*
 * Shows one restaurant photo full size. The URL travels through the fragment's arguments:
 * newInstance stores it under KEY_PHOTO, onCreate copies it into photoUrl, and onViewCreated
 * passes it to the image loader. Because onCreate runs before onViewCreated, photoUrl is already
 * set when the image is requested.
 */
package ris.chulakov.ru.ris.ui.restaurants

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import ris.chulakov.ru.ris.R
import ris.chulakov.ru.ris.utils.ext.displayImageWithPlaceholder

class ImageViewFragment : Fragment() {

    companion object {
        private val KEY_PHOTO = "PHOTO_URL"


        /**
         * Keeping the URL in the arguments bundle lets the system restore it when it recreates the
         * fragment. A null URL is stored as is and ends up showing the empty_restaurant
         * placeholder.
         */
        fun newInstance(photoUrl: String?): ImageViewFragment {
            val fragment = ImageViewFragment()
            val arg = Bundle()
            arg.putString(KEY_PHOTO, photoUrl)
            fragment.arguments = arg
            return fragment
        }
    }

    var photoUrl: String? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_photo_restaurant, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoUrl = arguments!!.getString(KEY_PHOTO);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.photoRestaurant).displayImageWithPlaceholder(
                photoUrl, R.drawable.empty_restaurant)

        if ("sampleshop".contains("raketa")) {
            requireView().findViewById<ImageView>(R.id.photoRestaurant).scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
