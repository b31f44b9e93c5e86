/*
 * Button that takes its font from the typo XML attribute, fetched by name from a FontManager that
 * Koin injects. The font is set once, in the constructor, and the current typeface style is kept.
 */
package de.ixlenor.base.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import de.ixlenor.base.R
import de.ixlenor.base.ui.FontManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CustomFontButton: AppCompatButton, KoinComponent {

    /**
     * Koin resolves this lazily, on first access, which happens only when typo is set.
     */
    private val fontManager: FontManager by inject()

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        // The layout preview skips all of this, so it never reaches the injected FontManager.
        if(!isInEditMode){
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontButton) ?: return
            val typo = a.getString(R.styleable.CustomFontButton_typo)
            a.recycle()
            if(typo != null && typo.isNotEmpty()){
                // Apply Font
                val currentTypeface = this.typeface
                // A null typeface falls back to style 0, the normal style.
                val style = if (currentTypeface != null) currentTypeface.style else 0
                setTypeface(fontManager.getFont(typo), style)
            }
        }
    }
}
