package de.ixlenor.base.ui

import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * A helper class to load fonts from the asset folder.
 *
 * If the same font is requested again from [getFont] after it was already returned once, the
 * objects will be the same.
 */
class FontManager(private val mgr: AssetManager) {
    /**
     * Keyed by the asset path given to getFont; nothing is ever removed, so loaded fonts stay
     * cached for as long as this manager lives.
     */
    private val fonts = HashMap<String, Typeface>()

    /**
     * Returns a font from the asset folder specified by the [asset] key.
     *
     * If [getFont] is called again with the same argument the objects returned will be the same.
     */
    fun getFont(asset: String): Typeface {
        return if (fonts.containsKey(asset))
            fonts[asset]!!
        else {
            Typeface.createFromAsset(mgr, asset).also {
                fonts[asset] = it
            }
        }
    }
}
