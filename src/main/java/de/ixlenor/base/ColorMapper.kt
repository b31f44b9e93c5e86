/*
 * Looks up a text and bar colour pair of hex strings by UUID from three fixed entries.
 */
package de.ixlenor.base

class ColorMapper {

	val colors = HashMap<String, Combination>()

	init {
		colors["57711253-f151-4959-bb50-47bc43927d4e"] = Combination(
			"3d3d3d",
			"c4c4c4"
		)
		colors["a1870ec5-d119-4745-829e-8e12b0ad23f5"] = Combination(
			"00704c",
			"c3e6da"
		)
		colors["fd44a7cd-e8b2-45dc-b581-56144be1837d"] = Combination(
			"a63616",
			"e4c2b9"
		)
	}

	/**
	 * Unknown ids fall back to the first entry's colours.
	 */
	fun getCombination(uuid: String) = colors[uuid] ?: colors["57711253-f151-4959-bb50-47bc43927d4e"]

	data class Combination(
		val text_color: String,
		val bar_color: String
	)

}
