/*
 * Static helpers that size parts of a screen from resources and the device class: spacer and
 * column weights, edge spacers in a LinearLayout, and a font that matches a TextView's style.
 * initTabletFlags must run first, or isTablet, isTabletHiRes and applyEdgeSpacers see both flags
 * at their default false. Each layout helper writes weights into existing
 * LinearLayout.LayoutParams and then requests a new layout.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;

/**
 * Utilities that narrowly deal with UI theme are concerned in ThemeChooser.java.
 */
public final class ScreenLayoutUtils {
    /**
     * Cached from resources by initTabletFlags, and false until that runs.
     */
    private static boolean tablet;
    private static boolean tabletHiRes;

    /**
     * Gives spacer1 and spacer2 the same weight, read from weightRes, and shows each separator
     * only when that weight is positive. Returns early without spacer1; spacer2 and both
     * separators must then exist.
     */
    public static void applySpacerWeights(Activity activity, int weightRes) {
        View spacer1View = activity.findViewById(R.id.spacer1);
        if (spacer1View == null) {
            return;
        }

        // Read the weight value
        float weight;
        {
            TypedValue outValue = new TypedValue();
            // resolveRefs true follows a resource reference to its final value, and getFloat
            // expects a float-typed resource.
            activity.getResources().getValue(weightRes, outValue, true);
            weight = outValue.getFloat();
        }

        View spacer2View = activity.findViewById(R.id.spacer2);

        LinearLayout.LayoutParams lp;

        lp = (LinearLayout.LayoutParams) spacer1View.getLayoutParams();
        lp.weight = weight;
        // 0 is View.VISIBLE and 8 is View.GONE, so a weight of 0 removes the separator from the
        // layout entirely.
        activity.findViewById(R.id.spacer1_sep).setVisibility(weight > 0 ? 0 : 8);

        lp = (LinearLayout.LayoutParams) spacer2View.getLayoutParams();
        lp.weight = weight;
        activity.findViewById(R.id.spacer2_sep).setVisibility(weight > 0 ? 0 : 8);

        spacer2View.getParent().requestLayout();
    }

    /**
     * Obtains the values from resource bools isTablet and isTabletHiRes and stores
     * them for later use (see #isTablet() and #isTabletHiRes()), then initializes branding.
     */
    public static void initTabletFlags(Context context) {
        tablet = context.getResources().getBoolean(R.bool.isTablet);
        tabletHiRes = context.getResources().getBoolean(R.bool.isTabletHiRes);
        // Branding is also initialized here, using the application context rather than the given
        // one.
        BrandConfig.getInstance().initialize(context.getApplicationContext());
    }

    /**
     * contentView - view that includes R.id.activity_content
     */
    public static void applyColumnWeights(Resources resources, View contentView) {
        if (contentView == null) {
            return;
        }

        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.activity_content);
        LinearLayout.LayoutParams lp;
        // Only a content view with exactly two children is changed, so any other child count
        // leaves the layout alone.
        if (content == null || content.getChildCount() != 2) {
            return;
        }

        lp = (LinearLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        // Integer resources become weights. For example, 2 and 3 would share the extra width 2:3
        // between the left and right children.
        lp.weight = resources.getInteger(R.integer.left_screen_part);

        lp = (LinearLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        lp.weight = resources.getInteger(R.integer.right_screen_part);

        content.requestLayout();
    }

    /**
     * Add empty views (view group layout width residuals) to the layout, or reuse existing ones
     */
    public static void applyEdgeSpacers(LinearLayout layout) {
        View leftSpacer, rightSpacer;


        // Spacers get weight on tablets or in landscape. On a phone in portrait, both weights are
        // 0 and the spacers take no width.
        boolean wideScreenWidth = tablet;
        wideScreenWidth |= layout.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Find or add left spacer
        leftSpacer = null;
        // A first child tagged "spacer" is reused, so repeated calls do not stack more spacers.
        if (layout.getChildCount() > 0 && "spacer".equals(layout.getChildAt(0).getTag())) {
            leftSpacer = layout.getChildAt(0);
        }

        if (leftSpacer == null) {
            leftSpacer = new View(layout.getContext());
            leftSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            leftSpacer.setTag("spacer");

            layout.addView(leftSpacer, 0);
        }
        ((LinearLayout.LayoutParams)leftSpacer.getLayoutParams()).weight = wideScreenWidth ? 0.1f : 0;

        // Find or add right spacer
        rightSpacer = null;
        // Reads the last child without checking the count, which is safe because the left spacer
        // guarantees at least one child.
        if ("spacer".equals(layout.getChildAt(layout.getChildCount() - 1).getTag())) {
            rightSpacer = layout.getChildAt(layout.getChildCount() - 1);
        }

        if (rightSpacer == null) {
            rightSpacer = new View(layout.getContext());
            rightSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            rightSpacer.setTag("spacer");

            layout.addView(rightSpacer, layout.getChildCount());
        }
        ((LinearLayout.LayoutParams)rightSpacer.getLayoutParams()).weight = wideScreenWidth ? 0.05f : 0;

        layout.requestLayout();
    }

    /**
     * Reloads the app typeface with the bold and italic flags of the TextView's current style and
     * applies it. A TextView with no typeface counts as NORMAL.
     */
    public static void applyFontStyle(TextView target) {
        int style = Typeface.NORMAL;
        Typeface curTf = target.getTypeface();

        if (curTf != null) {
            style = curTf.getStyle();
        }

        // BOLD_ITALIC sets both flags. For example, ITALIC gives bold false and italic true.
        boolean bold = style == Typeface.BOLD || style == Typeface.BOLD_ITALIC;
        boolean italic = style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC;

        // Uses the application context, so the result does not depend on the activity that holds
        // the view.
        Typeface newTf = AppUtils.loadTypeface(LaunchApplication.getInstance().getApplicationContext(), bold, italic);

        TypefaceUtils.setTypefaceStyle(target, newTf, style);
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static boolean isTabletHiRes() {
        return tabletHiRes;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
