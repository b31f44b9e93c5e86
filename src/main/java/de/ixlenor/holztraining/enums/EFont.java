/*
 * Maps each Roboto weight to its font file under assets/fonts and loads it as a Typeface, looked
 * up by constant name. A null or unknown name, or a load failure, falls back to the regular font.
 */
package de.ixlenor.holztraining.enums;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public enum EFont {

    // **********************************************************
    // Definitions
    // **********************************************************

    regular("Roboto-Regular.ttf"),
    light("Roboto-Light.ttf"),
    thin("Roboto-Thin.ttf"),
    bold("Roboto-Bold.ttf"),
    medium("Roboto-Medium.ttf");

    private static final String TAG = "EFont";

    // **********************************************************
    // Members
    // **********************************************************

    private String filename;

    // **********************************************************
    // Static
    // **********************************************************

    public static Typeface get(Context context) {
        return get(context, "regular");
    }

    /**
     * by_name has to match a constant exactly, including case. For example, "bold" loads
     * fonts/Roboto-Bold.ttf, while "Bold" makes valueOf throw and the regular font is returned.
     */
    public static Typeface get(Context context, String by_name) {
        if (by_name == null) return get(context);

        try {
            Log.d(TAG, "font: " + by_name);

            EFont font = valueOf(by_name);
            String file = font.getFilename();

            Log.d(TAG, "file: " + file);

            return Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after valueOf or the asset load threw; the stack trace is printed and the
        // regular font is requested instead.
        return get(context);
    }

    // **********************************************************
    // Constructor
    // **********************************************************

    EFont(String filename) {
        this.filename = filename;
    }

    // **********************************************************
    // Getter
    // **********************************************************

    public String getFilename() {
        return filename;
    }
}
