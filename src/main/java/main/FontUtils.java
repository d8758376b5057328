/*
 * Loads three typefaces from app assets once, then applies them across a view tree according to
 * each TextView's tag. init must run before setFonts, since the static Typeface fields stay null
 * until it does and setTypeface would receive null. Every setFonts overload funnels into the
 * recursive View version, which visits each ViewGroup child and, for each TextView, picks a face
 * from its tag and current boldness, then adds paint flags.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

    private static final String ROBOTO_TAG = "roboto_font";
    private static final String HELVETICA_TAG = "helvetica_font";
    private static Typeface robotoFontBold;
    private static Typeface helveticaFont;
    private static Typeface helveticaFontBold;

    public static void init(Context context){
        AssetManager assetManager =  context.getAssets();
        // Typeface.createFromAsset throws when the asset path cannot be found, so a missing or
        // renamed font file makes this call fail.
        robotoFontBold = Typeface.createFromAsset(assetManager, "fonts/roboto_bold.ttf");
        helveticaFont = Typeface.createFromAsset(assetManager, "fonts/HelveticaRegular.ttf");
        helveticaFontBold = Typeface.createFromAsset(assetManager, "fonts/HelveticaBold.ttf");
    }

    public static void setFonts(Activity activity, boolean underline){
        // Starting from the window's decor view covers the whole activity hierarchy, not only the
        // content layout.
        View v = activity.getWindow().getDecorView();
        setFonts(v, underline);
    }

    public static void setFonts(Activity activity){
        setFonts(activity, false);
    }

    public static void setFonts(View v, boolean underline){
        // Recursion depth follows the depth of the tree; a view that is neither a ViewGroup nor a
        // TextView is left untouched.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setFonts(child, underline);
            }
        }else if (v instanceof TextView) {
            TextView textView = (TextView) v;

            if(HELVETICA_TAG.equals(v.getTag())) {
                // Boldness is read from the face already set, so a view styled bold keeps a bold
                // face after the swap, and a null typeface counts as regular.
                if ((textView.getTypeface() != null) && textView.getTypeface().isBold()) {
                    textView.setTypeface(helveticaFontBold);
                } else {
                    textView.setTypeface(helveticaFont);
                }
            }else if (ROBOTO_TAG.equals(v.getTag())){
                if ((textView.getTypeface() != null) && textView.getTypeface().isBold()) {
                    textView.setTypeface(robotoFontBold);
                } else {
                    textView.setTypeface(helveticaFont);
                }
            }
            // OR keeps the existing paint flags, such as underline, and adds subpixel
            // positioning, plus underline when requested.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG
                    | (underline ? Paint.UNDERLINE_TEXT_FLAG : 0));
        }
    }

    public static void setFonts(View v){
        setFonts(v, false);
    }
}
