/*
 * Sends a plain-text share intent whose text comes from a per-type string resource filled with a
 * percentage.
 */
package de.ixlenor.base

import android.content.Context
import android.content.Intent

class ShareHelper(private val msgs: Map<ShareType, Int>) {

	enum class ShareType {
		LAST, OVERALL, EXAM_SUCCESS, EXAM_FAIL
	}

	fun send(context: Context, type: ShareType, percent: Int){
		// Types with no mapped resource send nothing.
		msgs[type]?.let { msgId ->
			val share = context.resources.getString(msgId)
			// For percent 80 the format argument is "80%".
			val shareText = String.format(share, "$percent%")
			val sendIntent = Intent()
			sendIntent.action = Intent.ACTION_SEND
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
			sendIntent.type = "text/plain"
			context.startActivity(sendIntent)
		}
	}
}
