/*
 * Reverse-geocodes one latitude/longitude pair off the main thread with Android's Geocoder and
 * passes the address parts to a callback. doInBackground stores results in instance fields and
 * returns null, and onPostExecute reads those fields on the UI thread, so the fields carry the
 * result. If no address text was built, the callback gets seven empty strings.
 */
package ris.chulakov.ru.ris.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetLocationAsync extends AsyncTask<String, Void, String> {


    /**
     * Latitude comes before longitude, in the order Geocoder.getFromLocation expects.
     */
    private double latitude, longitude;
    private Context context;
    /**
     * Starts as the first address line, then has the city, state, house number and street appended
     * when they are not already in it.
     */
    private String fulladdress = "";
    private String smallAddress = "";
    private String city = "";
    private String state = "";
    private String streetTh = "";
    private String subThoroghfare = "";
    private String premises = "";

    public interface AsyncResponse {
        void onProcessFinished(String fullAddress, String smallAddress, String state, String city,
                               String streetTh, String subThoroughfare, String premises);
    }

    private AsyncResponse asyncResponseDelegate = null;

    public GetLocationAsync(double lat, double lon, Context ctx, AsyncResponse delegate) {
        latitude = lat;
        longitude = lon;
        context = ctx;
        asyncResponseDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one match; an IOException, such as when the geocoding service is
            // unavailable, is caught below and leaves the fields empty.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                fulladdress = "";
                smallAddress = "";
                premises = "";

                address.getAddressLine(0);
                // Both start from the same line; smallAddress keeps it unchanged while fulladdress
                // grows.
                fulladdress = smallAddress = address.getAddressLine(0);

                if (address.getLocality() != null) {
                    city = address.getLocality();
                    // Prevents duplicates: for "10 Main St, Springfield" with locality
                    // "Springfield", nothing is appended.
                    if (!fulladdress.contains(city))
                        fulladdress += " " + city;
                }

                if (address.getFeatureName() != null) {
                    premises = address.getPremises();
                }

                if (address.getAdminArea() != null) {
                    state = address.getAdminArea();
                    if (!fulladdress.contains(state))
                        fulladdress += " " + state;
                }

                if (address.getSubThoroughfare() != null) {
                    subThoroghfare = address.getSubThoroughfare();
                    if (!fulladdress.contains(subThoroghfare))
                        fulladdress += " " + subThoroghfare;
                }
                if (address.getThoroughfare() != null) {
                    streetTh = address.getThoroughfare();
                    if (!fulladdress.contains(streetTh))
                        fulladdress += " " + streetTh;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // The null check covers getAddressLine(0) returning null, which leaves fulladdress
            // null.
            if (fulladdress == null || fulladdress.isEmpty())
                asyncResponseDelegate.onProcessFinished("", "", "", "",
                        "", "", "");
            else
                asyncResponseDelegate.onProcessFinished(fulladdress, smallAddress, state, city, streetTh, subThoroghfare, premises);
        } catch (Exception ex) {
            // Any exception thrown by the delegate, including a null delegate, is printed here and
            // not passed on.
            ex.printStackTrace();
        }

    }
}
