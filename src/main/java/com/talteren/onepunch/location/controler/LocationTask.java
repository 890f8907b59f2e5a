/*
 * Background job that turns one location result into the controller's shared LocationInfo and
 * stored state, then posts CallbackNotifier to the main handler. On an accepted result it records
 * the raw and trimmed address, updates the GPS city and the current city while that is still the
 * unknown placeholder, and saves the coordinates. On any result it sets the coordinates from the
 * stored value, which may come from an earlier fix or be null.
 */
package com.talteren.onepunch.location.controler;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.talteren.onepunch.R;
import com.talteren.onepunch.location.city.CityInfo;

class LocationTask implements Runnable {
    final BDLocation location;
    final LocationReceiver receiver;

    LocationTask(LocationReceiver locationReceiver, BDLocation location) {
        this.receiver = locationReceiver;
        this.location = location;
    }

    @Override
    public void run() {
        if (this.receiver.controller.locationInfo == null) {
            this.receiver.controller.locationInfo = new LocationInfo();
        }
        String addrStr;
        boolean isOk = this.location.getLocType() == 61 || this.location.getLocType() == 161;
        if (isOk) {
            addrStr = this.location.getAddrStr();
            this.receiver.controller.locationInfo.setRawAddress(addrStr);
            // Trims the address so it starts at the city name, for example ProvinceCityRoad with
            // city City becomes CityRoad; it is left unchanged when the city is empty or not found
            // in it.
            if (addrStr != null && !TextUtils.isEmpty(this.location.getCity()) && addrStr.contains(this.location.getCity())) {
                addrStr = addrStr.substring(addrStr.indexOf(this.location.getCity()), addrStr.length());
            }
            String city = null;
            if (this.location.getCity() != null) {
                 city = this.location.getCity().replace("市", "");
                this.receiver.controller.setGpsCity(this.receiver.controller.findCity(city));
                CityInfo currentCity = this.receiver.controller.getCity();
                // A user-chosen city is replaced only while the current city still has the unknown
                // placeholder name.
                if (currentCity.name.equals(this.receiver.controller.context.getString(R.string.unknown))) {
                    this.receiver.controller.setCity(this.receiver.controller.findCity(city));
                }
            }

            this.receiver.controller.saveLatLng(this.location.getLatitude(), this.location.getLongitude());
            this.receiver.controller.locationInfo.setAddress(addrStr);
            this.receiver.controller.locationInfo.setCity(city);
            this.receiver.controller.locationInfo.setBdLocation(this.location);

        }
        this.receiver.controller.locationInfo.setLatLng(this.receiver.controller.getLatLng());

        if (this.receiver.controller.handler != null) {
            this.receiver.controller.handler.post(new CallbackNotifier(this));
        }


    }
}
