/*
 * Text view that takes its font from the typo XML attribute, fetched by name from a Koin-injected
 * FontManager. It is applied once, at construction, and the existing bold or italic style is kept.
 */
package de.ixlenor.base.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.ixlenor.base.R
import de.ixlenor.base.ui.FontManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CustomFontTextView: AppCompatTextView, KoinComponent {

    /**
     * Koin resolves this lazily, so it is fetched only when a typo value is present.
     */
    private val fontManager: FontManager by inject()

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        if(!isInEditMode){
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView) ?: return
            val typo = a.getString(R.styleable.CustomFontTextView_typo)
            a.recycle()
            // A missing or empty typo leaves the theme's font unchanged.
            if(typo != null && typo.isNotEmpty()){
                // Apply Font
                val currentTypeface = this.typeface
                // Style 0 is normal and is used when no typeface is set yet.
                val style = if (currentTypeface != null) currentTypeface.style else 0
                setTypeface(fontManager.getFont(typo), style)
            }
        }
    }
}
