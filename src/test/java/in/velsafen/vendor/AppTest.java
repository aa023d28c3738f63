/*
 * Robolectric tests that check the packaged app's wiring rather than its behaviour: the launcher
 * entry, label, icon and themes, the splash theme attributes, the dev server settings, and that
 * every generated drawable and raw resource resolves by name and opens. Each test reads the fields
 * below from the application that the runner sets up.
 */
package in.velsafen.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final PackageManager pm = app.getPackageManager();
  private final Resources res = app.getResources();
  /**
   * This is null if nothing handles the launcher category for this package, and then every test
   * that reads its component throws.
   */
  private final Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());

  @Test
  public void launch() {
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(pm).toString());
    assertEquals(R.mipmap.ic_launcher, app.getApplicationInfo().icon);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // This holds only because onCreate calls setTheme before super, since the manifest theme is
    // the splash theme checked in the next test.
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    TypedArray theme = activity.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary, android.R.attr.editTextBackground});
    assertEquals(0xFF023C69, theme.getColor(0, 0));
    assertEquals(R.drawable.rn_edit_text_material, theme.getResourceId(1, 0));
  }

  @Test
  public void splash() throws Exception {
    // getThemeResource reads the theme declared for the activity, not the one set at runtime in
    // onCreate.
    int splash = pm.getActivityInfo(launch.getComponent(), 0).getThemeResource();
    assertEquals(R.style.Theme_App_SplashScreen, splash);
    TypedArray theme = app.obtainStyledAttributes(splash, new int[] {android.R.attr.windowSplashScreenBackground, android.R.attr.windowSplashScreenAnimatedIcon});
    assertEquals(app.getColor(R.color.splashscreen_background), theme.getColor(0, 0));
    assertEquals(R.drawable.splashscreen_logo, theme.getResourceId(1, 0));
    assertEquals("contain", app.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", app.getString(R.string.expo_splash_screen_status_bar_translucent));
  }

  @Test
  public void devServer() {
    assertEquals("localhost", app.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void images() throws Exception {
    // Each generated field name must resolve back to the same id by name lookup, which catches
    // resources that were stripped or renamed, and each must decode as a drawable.
    for (Field f : R.drawable.class.getFields()) {
      int id = res.getIdentifier(f.getName(), "drawable", app.getPackageName());
      assertEquals(f.getName(), f.getInt(null), id);
      assertNotNull(res.getDrawable(id, null));
    }
    // getIdentifier returns 0 when no resource has the name, so this asserts the image is absent
    // from the build.
    assertEquals(0, res.getIdentifier("assets_images_productformfallbacks_pill", "drawable", app.getPackageName()));
  }

  @Test
  public void fonts() throws Exception {
    for (Field f : R.raw.class.getFields()) {
      int id = res.getIdentifier(f.getName(), "raw", app.getPackageName());
      assertEquals(f.getName(), f.getInt(null), id);
      // Opening and closing the stream is enough to prove the raw file exists.
      res.openRawResource(id).close();
    }
  }

  @Test
  public void keepList() throws Exception {
    String keep = new String(res.openRawResource(R.raw.keep).readAllBytes());
    // This is an exact substring match, so the order and spacing of the attribute in the file must
    // match.
    assertTrue(keep.contains("tools:keep=\"@drawable/assets_*,@drawable/node_modules_*,@raw/node_modules_*\""));
  }
}
