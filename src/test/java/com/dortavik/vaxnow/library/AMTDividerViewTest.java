/*
 * Robolectric tests with native graphics that render AMTDividerView into bitmaps and check its
 * dash pattern pixel by pixel. One view is inflated from a layout and one is built in code with
 * only the orientation set.
 */
package com.dortavik.vaxnow.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavik.vaxnow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMTDividerViewTest {

    /**
     * Measures to exactly the given size and lays the view out at the origin before drawing;
     * without this the view would have no size to draw into.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsOneDashedLineFromItsAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup row = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.activity_hospitel_details, null);
        // Takes the divider as the last child of the inflated layout's root.
        View divider = row.getChildAt(row.getChildCount() - 1);
        // The row's divider: purple_700, 8 px dashes, 4 px gaps, a 2 px line through the middle
        Bitmap horizontal = draw(divider, 48, 8);
        int purple = activity.getResources().getColor(R.color.purple_700);
        for (int x = 0; x < 48; x++) {
            // A dash plus a gap repeats every 12 px, so x=13 gives 1, inside a dash, and x=20
            // gives 8, in a gap. Row 3 lies in the 2 px line centred in 8 rows, and row 0 lies
            // above it.
            assertEquals("x=" + x, x % 12 < 8 ? purple : Color.TRANSPARENT, horizontal.getPixel(x, 3));
            assertEquals("x=" + x, Color.TRANSPARENT, horizontal.getPixel(x, 0));
        }

        // Vertical, and otherwise the defaults: black, 5 px dashes and gaps, a 3 px line
        AMTDividerView vertical = new AMTDividerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, "vertical").build());
        Bitmap column = draw(vertical, 9, 40);
        for (int y = 0; y < 40; y++) {
            // The pattern repeats every 10 px, so y=7 gives 7, in a gap. Column 4 is the centre of
            // the 9 px width, and column 1 falls outside the 3 px line.
            assertEquals("y=" + y, y % 10 < 5 ? Color.BLACK : Color.TRANSPARENT, column.getPixel(4, y));
            assertEquals("y=" + y, Color.TRANSPARENT, column.getPixel(1, y));
        }
    }
}
