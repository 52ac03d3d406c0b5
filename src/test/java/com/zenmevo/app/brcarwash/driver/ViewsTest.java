/*
 * Checks small view classes under Robolectric. The custom text and edit views load the typeface
 * named by the fontName attribute from assets, and keep the platform default when that file is
 * missing or the attribute is absent. CustomSpinnerAdapter fills tv_item from its list in both the
 * closed and the drop-down view. DummyFragment, added to a LoginActivity, shows a view of the same
 * class as dummy_layout inflated on its own.
 */
package com.zenmevo.app.brcarwash.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.helper.CustomEditText;
import com.zenmevo.app.brcarwash.driver.helper.CustomTextView;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.zenmevo.app.brcarwash.driver.ui.adapter.CustomSpinnerAdapter;
import com.zenmevo.app.brcarwash.driver.ui.fragments.DummyFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Robolectric's shadow Typeface records the font description it was made from, so for an asset
     * font the family name is the asset path.
     */
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void layoutFontAttributeLoadsTheAssetFont() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("fonts/DejaVuSans.ttf", font(activity.findViewById(R.id.mTextForgotPassword)));
        assertEquals("fonts/DejaVuSans.ttf", font(activity.findViewById(R.id.mEditEmail)));

        AttributeSet missing = Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, "missing.ttf").build();
        AttributeSet none = Robolectric.buildAttributeSet().build();
        // A plain TextView's font is the baseline: a missing asset file and an absent fontName
        // attribute must both leave that default in place rather than throw.
        String standard = font(new TextView(activity));
        assertEquals(standard, font(new CustomTextView(activity, missing)));
        assertEquals(standard, font(new CustomEditText(activity, missing)));
        assertEquals(standard, font(new CustomTextView(activity, none)));
    }

    @Test
    public void spinnerRowsShowEachItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(activity, R.layout.item_spinner, new ArrayList<>(List.of("Sedan", "SUV")));
        FrameLayout parent = new FrameLayout(activity);
        assertEquals("Sedan", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_item)).getText().toString());
        assertEquals("SUV", ((TextView) adapter.getDropDownView(1, null, parent).findViewById(R.id.tv_item)).getText().toString());
    }

    @Test
    public void dummyFragmentShowsDummyLayout() {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DummyFragment fragment = new DummyFragment();
        host.setFragment(android.R.id.content, fragment, false);
        // Runs the pending fragment transaction now, so the fragment's view exists before it is
        // read.
        host.getSupportFragmentManager().executePendingTransactions();
        View shown = fragment.getView();
        View inflated = host.getLayoutInflater().inflate(R.layout.dummy_layout, null);
        // Comparing the root view's class with a fresh inflation of dummy_layout checks which
        // layout is used without depending on its contents.
        assertEquals(inflated.getClass(), shown.getClass());
        assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
