/*
 * Robolectric tests for NotchPhoneUtils and GDNotchFactory. Most NotchPhoneUtils calls report
 * through OnCutoutDetailListener or a value callback into one answers list, which answered() reads
 * only after idling the main looper so the answers have arrived. The CutoutWindow shadow hands the
 * root view a test-chosen DisplayCutout, and @After resets it. Other tests cover the notch model
 * list from an external file or the bundled asset, and the factory's choice of brand class when
 * SDK_INT is forced below Android P.
 */
package com.lanralor.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.ViewRootImpl;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanralor.plugin.GDActivity;
import com.lanralor.server.GDServerInfo;
import com.lanralor.tool.notch.GDAndroidPNotch;
import com.lanralor.tool.notch.GDHuaweiNotch;
import com.lanralor.tool.notch.GDOppoNotch;
import com.lanralor.tool.notch.GDOtherNotch;
import com.lanralor.tool.notch.GDVivoNotch;
import com.lanralor.tool.notch.GDXiaomiNotch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotchTest {
    /** Root window insets with the cut-out a test sets. */
    @Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
    public static class CutoutWindow extends ShadowViewRootImpl {
        /**
         * Static so a test can set it before the shadowed view asks; null means no cut-out.
         */
        static DisplayCutout cutout;

        @Implementation
        protected WindowInsets getWindowInsets(boolean forceConstruct) {
            // The insets carry only the cut-out; every other inset keeps the builder's defaults.
            return new WindowInsets.Builder().setDisplayCutout(cutout).build();
        }
    }

    private Activity game;
    /**
     * Mixes Float heights and Boolean flags in arrival order, so expected lists compare element by
     * element.
     */
    private final List<Object> answers = new ArrayList<>();

    private final NotchPhoneUtils.OnCutoutDetailListener detail = new NotchPhoneUtils.OnCutoutDetailListener() {
        @Override
        public void onCutout(float notchScreenHeight) {
            answers.add(notchScreenHeight);
        }

        @Override
        public void isHasCutout(boolean hasCutout) {
            answers.add(hasCutout);
        }
    };

    @Before
    public void startGame() {
        GDServerInfo.alreadyInit = true;
        game = Robolectric.buildActivity(GDActivity.class).setup().get();
    }

    @After
    public void noCutout() {
        CutoutWindow.cutout = null;
    }

    private List<Object> answered() {
        // Idled first because answers are posted to the main looper and are not all in the list
        // before it runs.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void everyCallAnswersWithoutACutout() {
        NotchPhoneUtils.hasNotch(game, detail);
        NotchPhoneUtils.hasRoundScreen(game, answers::add);
        NotchPhoneUtils.getNotchScreenHeight(game, detail);
        NotchPhoneUtils.IsHideDisplayArea(game, answers::add);
        // Every call answers even with no cut-out, and the one height reported is 0.
        assertEquals(List.of(false, false, true, 0f), answered());
        // The cut-out mode is checked only after the looper idles, as setFullScreen's change lands
        // there.
        NotchPhoneUtils.setFullScreen(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(NotchPhoneUtils.getStatusBarHeight(game) >= 0);
    }

    @Test
    @Config(shadows = CutoutWindow.class)
    public void cutoutGivesItsInsetAsHeightByOrientation() {
        // A 90 px top inset with a 280-by-90 bounding rect on the top edge; in portrait the
        // reported height is that top inset, 90.
        CutoutWindow.cutout = new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(400, 0, 680, 90), null, null);
        NotchPhoneUtils.hasNotch(game, detail);
        NotchPhoneUtils.getNotchScreenHeight(game, detail);
        NotchPhoneUtils.IsHideDisplayArea(game, answers::add);
        assertEquals(List.of(90f, true, false, 90f), answered());
        answers.clear();
        // The cut-out moves to the right edge with a 96 px inset; in landscape the height follows
        // that side's inset, giving 96.
        CutoutWindow.cutout = new DisplayCutout(Insets.of(0, 0, 96, 0), null, null, new Rect(1900, 400, 1996, 680), null);
        // The orientation is changed on the configuration object directly, without recreating the
        // activity.
        game.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        NotchPhoneUtils.getNotchScreenHeight(game, detail);
        assertEquals(List.of(96f), answered());
    }

    @Test
    public void notchListComesFromTheExternalCopyElseTheAsset() throws Exception {
        // With no external copy, the bundled asset gives a single empty entry.
        assertArrayEquals(new String[]{""}, NotchPhoneUtils.LoadNotchConfig(game));
        // A file under external files http_res/data/SDKConfig/ takes precedence over the asset;
        // entries are comma-separated.
        File copy = new File(game.getExternalFilesDir("http_res/data/SDKConfig/"), "NotchScreenPhoneList.txt");
        try (FileWriter out = new FileWriter(copy)) {
            // Includes the current Build.MODEL, so the model is found in the list and
            // hasRoundScreen answers true.
            out.write("PHONE-1," + Build.MODEL);
        }
        assertArrayEquals(new String[]{"PHONE-1", Build.MODEL}, NotchPhoneUtils.LoadNotchConfig(game));
        NotchPhoneUtils.hasRoundScreen(game, answers::add);
        assertEquals(List.of(true), answered());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void factoryPicksTheBrandBelowAndroidP() {
        // At the test's default SDK level the factory returns the Android P implementation,
        // whatever the brand.
        assertTrue(GDNotchFactory.getInstance().getBrandNotch() instanceof GDAndroidPNotch);
        int sdk = Build.VERSION.SDK_INT;
        // Forced to O_MR1 (API 27), just below P, by reflection; the finally block puts the real
        // value back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            // Paired by index with picks; any brand not matched, here Google, falls to
            // GDOtherNotch.
            String[] brands = {"HUAWEI", "Xiaomi", "OPPO", "vivo", "Google"};
            Class<?>[] picks = {GDHuaweiNotch.class, GDXiaomiNotch.class, GDOppoNotch.class, GDVivoNotch.class, GDOtherNotch.class};
            for (int i = 0; i < brands.length; i++) {
                ShadowBuild.setManufacturer(brands[i]);
                assertEquals(picks[i], GDNotchFactory.getInstance().getBrandNotch().getClass());
            }
            ShadowBuild.setManufacturer("Google");
            NotchPhoneUtils.IsHideDisplayArea(game, answers::add);
            NotchPhoneUtils.getNotchScreenHeight(game, detail);
            // For an unmatched brand nothing is hidden and the height equals the status bar
            // height.
            assertEquals(List.of(false, (float) NotchPhoneUtils.getStatusBarHeight(game)), answered());
            ShadowBuild.setManufacturer("vivo");
            NotchPhoneUtils.getNotchScreenHeight(game, detail);
            // Index 2 because the list still holds the two earlier answers; under this test's
            // xxhdpi qualifier vivo reports 96.
            assertEquals(96f, answered().get(2));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
