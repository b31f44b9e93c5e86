/*
 * Counts down a number of seconds on a background Timer and publishes the remaining whole seconds
 * through LiveData. startCountdown resets the start time, posts the first value at once, then
 * ticks every second until time runs out or stopCountdown or onCleared cancels the timer.
 */
package de.ixlenor.backend.viewmodels

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Timer
import java.util.TimerTask

class TimerViewModel : ViewModel() {

	private var countDownSeconds: Long = 0L
	private var startTime : Long = SystemClock.elapsedRealtime()
	private var timer: Timer? = null

	private val timeLeftData = MutableLiveData<Long>()

	private fun taskFactory() = object : TimerTask(){
		override fun run() {
			// Uses postValue because this runs on the Timer thread.
			timeLeftData.postValue(getTimeLeft())
			if (hasElapsed){
				stopCountdown()
			}
		}
	}

	/**
	 * Integer division truncates, so 1999 ms into a 10 s countdown gives 9.
	 */
	private fun getTimeLeft() = countDownSeconds - (SystemClock.elapsedRealtime() - startTime) / ONE_SECOND

	val hasElapsed: Boolean
		get() = getTimeLeft() <= 0

	fun startCountdown(seconds: Long){
		startTime = SystemClock.elapsedRealtime()
		countDownSeconds = seconds
		timeLeftData.value = getTimeLeft()
		stopCountdown()
		timer = Timer().apply {
			scheduleAtFixedRate(taskFactory(), ONE_SECOND, ONE_SECOND)
		}
	}

	fun stopCountdown(){
		timer?.cancel()
		timer?.purge()
		timer = null
	}

	fun getTimeLeftData(): MutableLiveData<Long> = timeLeftData

	override fun onCleared() {
		stopCountdown()
	}


	companion object {
		const val ONE_SECOND = 1000L
	}

}
