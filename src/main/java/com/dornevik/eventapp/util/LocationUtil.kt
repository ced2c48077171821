/*
 * Fetches the device's last known location from the fused location provider, through a client each
 * instance builds from the application object.
 */
package com.dornevik.eventapp.util

import android.annotation.SuppressLint
import android.location.Location

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.dornevik.eventapp.EventApp

import timber.log.Timber

class LocationUtil {

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(EventApp.getApp())

    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(listener: OnSuccessListener<Location?>) {
        fusedLocationClient.lastLocation
                .addOnSuccessListener(listener)
                .addOnFailureListener {

                    Timber.e(it)
                }
    }
}
