/*
 * Drives the editor end to end under Robolectric. Each test fills a shared SettingsList, starts
 * the editor through EditorBuilder from a plain caller activity, clicks buttons found by their
 * visible text, and reads back the result intent, broadcasts, files or state models. setUp copies
 * a bundled PNG into a temp file as the source, points the output beside it and grants the editor
 * permissions, so starts are not held back. await waits for background work by idling the main
 * looper in a bounded loop. A nested class runs the start with an image path from a system
 * property and prints the main menu's tools.
 */
package ly.img.android.pesdk.ui.activity;

import static android.app.Activity.RESULT_OK;
import static ly.img.android.pesdk.backend.model.EditorSDKResult.*;
import static ly.img.android.pesdk.backend.model.EditorSDKResult.Status.*;
import static ly.img.android.pesdk.backend.model.state.SaveSettings.SavePolicy.*;
import static ly.img.android.pesdk.ui.utils.PermissionRequest.NEEDED_EDITOR_PERMISSIONS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.*;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;
import ly.img.android.pesdk.ui.all.R;
import ly.img.android.pesdk.ui.model.state.*;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
  /**
   * Tests change it between starts, and each later start sees those changes.
   */
  private final SettingsList settings = new SettingsList();
  /**
   * setup takes the caller through its lifecycle up to resumed, so it can start activities.
   */
  private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
  private File source;
  private Uri sourceUri;
  private Uri outputUri;

  /**
   * Fires save from loadContentView, before the call to super, to check that an event dispatched
   * before listeners exist still takes effect.
   */
  public static class SaveBeforeRegistration extends EditorActivity {
    @Override
    public void loadContentView() {
      getStateHandler().getStateModel(UiStateMenu.class).notifySaveClicked();
      super.loadContentView();
    }
  }

  @Before
  public void setUp() throws Exception {
    source = File.createTempFile("source", ".png");
    // Real image bytes; the export test later compares the output with them byte for byte.
    Files.write(source.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/imgly_icon_undo.png")));
    sourceUri = Uri.fromFile(source);
    // The output sits next to the source with a .out suffix.
    outputUri = Uri.fromFile(new File(source + ".out"));
    settings.getSettingsModel(LoadSettings.class).setSource(sourceUri);
    settings.getSettingsModel(SaveSettings.class).setOutputUri(outputUri);
    // Granted up front so starts go straight through; the permission test denies them again.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED_EDITOR_PERMISSIONS);
  }

  /**
   * Builds the launch intent the way a caller would, takes the intent the caller started and
   * brings the editor up to resumed with it.
   */
  private ActivityController<? extends EditorActivity> start(String action, Class<? extends EditorActivity> type) {
    EditorBuilder builder = new EditorBuilder(caller, type);
    builder.setResultBroadcast(action, null);
    builder.setSettingsList(settings).startActivityForResult(caller, 1);
    return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup();
  }

  private EditorActivity editor() {
    return start(null, EditorActivity.class).get();
  }

  private static TextView find(Activity activity, String text) {
    ArrayList<View> views = new ArrayList<>();
    activity.findViewById(R.id.rootView).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
    // findViewsWithText matches case-insensitive substrings, so the filter keeps only exact text;
    // the result is null when nothing matches.
    return (TextView) views.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().orElse(null);
  }

  private static void click(Activity activity, String... texts) {
    for (String text : texts) {
      // Throws NullPointerException when no view has the text, failing the test at that click.
      find(activity, text).performClick();
    }
  }

  private static boolean showsTool(Activity editor, String name) {
    // A tool panel is open when the tool's name shows and the main menu's Save button does not.
    return find(editor, name) != null && find(editor, "Save") == null;
  }

  private static Object extra(Activity editor, String key) {
    // Reads the extras that the editor set as its activity result.
    return shadowOf(editor).getResultIntent().getExtras().get(key);
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 500 rounds of 10 ms, about five seconds; each round runs the tasks queued on the main
    // looper, such as those that ThreadUtils posts from the worker.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails when the condition never came true within the rounds.
    assertTrue(done.getAsBoolean());
  }

  /**
   * The policy is set before the start, so the editor sees it.
   */
  private EditorActivity save(SaveSettings.SavePolicy policy) throws InterruptedException {
    settings.getSettingsModel(SaveSettings.class).setSavePolicy(policy);
    EditorActivity editor = editor();
    click(editor, "Save");
    // Saving may finish in the background, so this waits for the activity to finish.
    await(editor::isFinishing);
    assertEquals(RESULT_OK, shadowOf(editor).getResultCode());
    return editor;
  }

  @Test
  public void startsOnlyOnceThePermissionsAreGranted() {
    // Denied, so the start must ask; the loop then answers with a denial (-1) and a grant (0).
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(NEEDED_EDITOR_PERMISSIONS);
    for (int grant : new int[]{-1, 0}) {
      Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
      new EditorBuilder(caller).setSettingsList(settings).startActivityForResult(caller, 1);
      // The request code is taken from the recorded request, so it matches PermissionRequest's own
      // code.
      PermissionRequest.onRequestPermissionsResult(shadowOf(caller).getLastRequestedPermission().requestCode,
          NEEDED_EDITOR_PERMISSIONS, new int[]{grant});
      // The first started intent is discarded; only a grant must leave a second one.
      shadowOf(caller).getNextStartedActivity();
      assertEquals(grant == 0, shadowOf(caller).getNextStartedActivity() != null);
    }
  }

  @Test
  public void mainMenuOpensItsToolsAndAcceptOrCancelReturnsClearingTheSelectedLayer() {
    // With FILTER disabled, its button must not appear in the main menu.
    settings.setFeatureEnabled(Feature.FILTER, false);
    EditorActivity editor = editor();
    assertNull(find(editor, "Filter"));
    LayerListSettings layers = editor.getStateHandler().getStateModel(LayerListSettings.class);
    // Both OK and Cancel must return to the main menu and clear the layer selected while the tool
    // was open.
    for (String button : new String[]{"OK", "Cancel"}) {
      click(editor, "Focus");
      assertTrue(showsTool(editor, "Focus"));
      layers.setSelected("layer");
      click(editor, button);
      // Brush stands for any main menu tool, showing that the menu is back.
      assertNotNull(find(editor, "Brush"));
      assertNull(layers.getSelected());
    }
  }

  @Test
  public void opensTheInitialToolOnceTheImageIsPlaced() {
    // A forced aspect with no crop yet makes needForceCrop true, so the editor opens on Transform.
    settings.getSettingsModel(TransformSettings.class).setForceCropAspect(1f);
    assertTrue(showsTool(editor(), "Transform"));
    // The crop now matches the forced 1f, so the main menu shows instead.
    settings.getSettingsModel(TransformSettings.class).setCropAspect(1f);
    assertNotNull(find(editor(), "Save"));
    // An initial tool opens that tool even though the forced aspect is already met.
    settings.getSettingsModel(UiConfigMainMenu.class).setInitialTool("imgly_tool_sticker_selection");
    assertTrue(showsTool(editor(), "Sticker"));
  }

  @Test
  public void closeAsksUnlessTheSourceIsProtectedAndUnchanged() {
    EditorActivity editor = editor();
    // Cancel in the popup keeps the editor open.
    click(editor, "Close", "Cancel");
    assertFalse(editor.isFinishing());
    click(editor, "Close", "OK");
    assertEquals(CANCELED, extra(editor, STATUS));
    // Even a cancel returns the settings, with the original source.
    assertEquals(sourceUri, ((SettingsList) extra(editor, SETTINGS_LIST)).getSettingsModel(LoadSettings.class).getSource());

    // A delete-protected source with a crop change: Close must still ask.
    settings.getSettingsModel(LoadSettings.class).setDeleteProtectedSource(true);
    settings.getSettingsModel(TransformSettings.class).setCropAspect(2f);
    click(editor = editor(), "Close");
    assertFalse(editor.isFinishing());
    // Unchanged again, so Close finishes at once without asking.
    settings.getSettingsModel(TransformSettings.class).setCropAspect(null);
    click(editor = editor(), "Close");
    assertTrue(editor.isFinishing());
  }

  @Test
  public void backClosesThePopupThenCancelsTheToolThenAsksToClose() {
    EditorActivity editor = editor();
    click(editor, "Text");
    // Back from an open tool returns to the main menu.
    editor.onBackPressed();
    assertNotNull(find(editor, "Save"));
    // Back on the main menu shows the close popup with its OK button.
    editor.onBackPressed();
    assertNotNull(find(editor, "OK"));
    // Back with the popup open removes it and leaves the editor running.
    editor.onBackPressed();
    assertNull(find(editor, "OK"));
    assertFalse(editor.isFinishing());
  }

  @Test
  public void saveWithoutExportReturnsTheSource() throws Exception {
    // No render: the status is DONE_WITHOUT_EXPORT and the source is returned.
    EditorActivity editor = save(RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST);
    assertEquals(DONE_WITHOUT_EXPORT, extra(editor, STATUS));
    assertEquals(sourceUri, extra(editor, SOURCE_URI));
    // Nothing was changed, so the if-necessary policy also skips the export and returns the source
    // as the result.
    assertEquals(sourceUri, extra(save(RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY), RESULT_URI));
    // Neither policy deletes the source.
    assertTrue(source.exists());
  }

  @Test
  public void saveWithExportKeepsOrDeletesTheSourceByPolicy() throws Exception {
    // A crop change, so the if-necessary policy must export.
    settings.getSettingsModel(TransformSettings.class).setCropAspect(2f);
    EditorActivity editor = save(KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY);
    assertEquals(EXPORT_DONE, extra(editor, STATUS));
    assertEquals(sourceUri, extra(editor, SOURCE_URI));
    assertEquals(outputUri, extra(editor, RESULT_URI));
    // With no visible edit applied, the output equals the source byte for byte.
    assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(Paths.get(outputUri.getPath())));

    // Even RETURN_ALWAYS_ONLY_OUTPUT keeps a delete-protected source.
    settings.getSettingsModel(LoadSettings.class).setDeleteProtectedSource(true);
    save(RETURN_ALWAYS_ONLY_OUTPUT);
    assertTrue(source.exists());
    settings.getSettingsModel(LoadSettings.class).setDeleteProtectedSource(false);
    // Without protection the same policy returns no source and deletes the file.
    assertNull(extra(save(RETURN_ALWAYS_ONLY_OUTPUT), SOURCE_URI));
    assertFalse(source.exists());
  }

  @Test
  public void withABroadcastActionCloseAndSaveGoOutAsThatBroadcast() throws Exception {
    // With a broadcast action, Close and OK set no result intent; the cancel goes out as a
    // broadcast.
    EditorActivity editor = start("RESULT", EditorActivity.class).get();
    click(editor, "Close", "OK");
    assertNull(shadowOf(editor).getResultIntent());
    editor = start("RESULT", EditorActivity.class).get();
    click(editor, "Save");
    assertTrue(editor.isFinishing());
    List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    // Two broadcasts are expected, the cancel first and then the export, which arrives later,
    // hence the wait.
    await(() -> broadcasts.size() == 2);
    assertEquals("RESULT", broadcasts.get(1).getAction());
    assertEquals(CANCELED, broadcasts.get(0).getSerializableExtra(STATUS));
    assertEquals(EXPORT_DONE, broadcasts.get(1).getSerializableExtra(STATUS));
  }

  @Test
  public void saveClickedBeforeRegistrationRunsOnRegistration() throws Exception {
    settings.getSettingsModel(SaveSettings.class).setSavePolicy(RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST);
    // The save fired before listeners registered still finishes the editor with RESULT_OK.
    EditorActivity editor = start(null, SaveBeforeRegistration.class).get();
    await(editor::isFinishing);
    assertEquals(RESULT_OK, shadowOf(editor).getResultCode());
  }

  @Test
  public void pauseReleasesTheEncodingThatResumeAcquired() {
    ActivityController<? extends EditorActivity> editor = start(null, EditorActivity.class);
    // Counted while resumed, so the editor already holds one.
    int holders = RoxSaveOperation.getLowPriorityBackgroundEncodingHolders();
    editor.pause();
    // Pause drops exactly one holder, and resume takes it back.
    assertEquals(holders - 1, RoxSaveOperation.getLowPriorityBackgroundEncodingHolders());
    editor.resume();
    assertEquals(holders, RoxSaveOperation.getLowPriorityBackgroundEncodingHolders());
  }

  private static List<String> toolIds(SettingsList settings) {
    List<String> ids = new ArrayList<>();
    settings.getSettingsModel(UiConfigMainMenu.class).getToolList().forEach(item -> ids.add(item.getId()));
    return ids;
  }

  @Test
  public void defaultToolListHasTrimOnlyForVideo() {
    // The default product's list starts with transform; a list set to VESDK starts with trim.
    assertEquals("imgly_tool_transform", toolIds(settings).get(0));
    SettingsList video = new SettingsList();
    video.setProduct(IMGLYProduct.VESDK);
    assertEquals("imgly_tool_trim", toolIds(video).get(0));
  }

  @Test
  public void mainMenuSettingsSurviveAParcel() {
    UiConfigMainMenu menu = settings.getSettingsModel(UiConfigMainMenu.class);
    // A one-item tool list and an initial tool must come back unchanged from a parcel.
    menu.setToolList(new ToolItem("imgly_tool_text", R.string.pesdk_text_title_name, ImageSource.create(R.drawable.imgly_icon_tool_text)));
    menu.setInitialTool("imgly_tool_text");
    Parcel parcel = Parcel.obtain();
    menu.writeToParcel(parcel, 0);
    // Rewinds so CREATOR reads from the first written byte.
    parcel.setDataPosition(0);
    UiConfigMainMenu copy = UiConfigMainMenu.CREATOR.createFromParcel(parcel);
    assertEquals(1, copy.getToolList().size());
    assertEquals("imgly_tool_text", copy.getToolList().get(0).getId());
    assertEquals("imgly_tool_text", copy.getInitialTool());
  }

  // The README's start command.
  @RunWith(RobolectricTestRunner.class)
  public static class Start {
    public static class Caller extends Activity {
      @Override
      protected void onCreate(Bundle state) {
        super.onCreate(state);
        SettingsList settings = new SettingsList();
        // Takes the path from the image system property; new File throws when the property is
        // unset.
        settings.getSettingsModel(LoadSettings.class).setSource(Uri.fromFile(new File(System.getProperty("image"))));
        new EditorBuilder(this).setSettingsList(settings).startActivityForResult(this, 1);
      }
    }

    @Test
    public void printMainMenuTools() {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED_EDITOR_PERMISSIONS);
      Activity caller = Robolectric.buildActivity(Caller.class).setup().get();
      Activity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
      // The container's first child is the main menu panel; its child 1 is the scroll view, whose
      // child 0 is the tools row.
      ViewGroup menu = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.toolPanelContainer)).getChildAt(0);
      ViewGroup tools = (ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(0);
      for (int i = 0; i < tools.getChildCount(); i++) {
        // Prints each tool button's label in menu order.
        System.out.println(((TextView) tools.getChildAt(i)).getText());
      }
    }
  }
}
