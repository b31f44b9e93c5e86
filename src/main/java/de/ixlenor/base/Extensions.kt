/*
 * Context and ViewGroup helpers for checking network connectivity and inflating a layout.
 */
package de.ixlenor.base

import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun Context.hasInternet():Boolean{
	val manager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
	val networkInfo = manager.activeNetworkInfo
	return networkInfo != null && networkInfo.isConnectedOrConnecting
}

fun ViewGroup.inflate(layoutId: Int): View {
	// Uses this parent for layout params without attaching the view.
	return LayoutInflater.from(context).inflate(layoutId, this, false)
}
