package ly.img.android.pesdk.ui.activity;

import ly.img.android.events.$EventCall_EditorSaveSettings_EXPORT_START_IN_BACKGROUND;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CLOSE_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_GROUND;
import ly.img.android.events.$EventCall_UiStateMenu_SAVE_CLICKED;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Dispatches the main thread events to an {@link EditorActivity}.
 */
@Deprecated
public class $EditorActivity_EventAccessor extends $EventSet implements
    $EventCall_UiStateMenu_ACCEPT_CLICKED.MainThread<EditorActivity>,
    $EventCall_UiStateMenu_SAVE_CLICKED.MainThread<EditorActivity>,
    $EventCall_UiStateMenu_ENTER_GROUND.MainThread<EditorActivity>,
    $EventCall_EditorSaveSettings_EXPORT_START_IN_BACKGROUND.MainThread<EditorActivity>,
    $EventCall_UiStateMenu_CLOSE_CLICKED.MainThread<EditorActivity>,
    $EventCall_EditorShowState_IMAGE_RECT.MainThread<EditorActivity>,
    $EventCall_UiStateMenu_CANCEL_CLICKED.MainThread<EditorActivity> {

  /**
   * No event is dispatched on the calling thread, so this list stays empty.
   */
  private static final String[] eventNames = new String[]{};
  /**
   * Each name corresponds to one MainThread interface implemented above and to one $callEvent
   * method below; a change to one set must be matched in the others.
   */
  private static final String[] mainThreadEventNames = new String[]{"UiStateMenu.ACCEPT_CLICKED",
      "UiStateMenu.SAVE_CLICKED", "UiStateMenu.ENTER_GROUND",
      "EditorSaveSettings.EXPORT_START_IN_BACKGROUND", "UiStateMenu.CLOSE_CLICKED",
      "EditorShowState.IMAGE_RECT", "UiStateMenu.CANCEL_CLICKED"};

  /**
   * Adds an instance to the event list. The List keeps the reference of the given Object until it
   * will remove. The EventableTypes are not unique.
   * <p/>
   * For better activity performance it is a good habit to remove it once not needed anymore.<br>
   * This can done by call the remove Method
   *
   * @param rawObject The instance which will be added to the list.
   */
  @Override
  public synchronized void add(Object rawObject) {
    // The cast throws ClassCastException when anything other than an EditorActivity is registered.
    final EditorActivity object = (EditorActivity) rawObject;
    super.add(object);
    // If initState(s) is set to true
    if (initStates.contains("UiStateMenu.SAVE_CLICKED")) {
      // Call the event
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          // When SAVE_CLICKED is an init state, a newly added activity runs its save at once,
          // without waiting for a fresh click.
          object.onSaveClicked();
        }
      });
    }
  }


  @Override
  public String[] getSyncronEventNames() {
    return eventNames;
  }

  @Override
  public String[] getMainThreadEventNames() {
    return mainThreadEventNames;
  }

  @Override
  public void $callEvent_UiStateMenu_ACCEPT_CLICKED_MAIN_TREAD(EditorActivity object) {
    object.onAcceptClicked();
  }

  @Override
  public void $callEvent_UiStateMenu_SAVE_CLICKED_MAIN_TREAD(EditorActivity object) {
    object.onSaveClicked();
  }

  @Override
  public void $callEvent_UiStateMenu_ENTER_GROUND_MAIN_TREAD(EditorActivity object) {
    // The layer list settings are fetched here so that the activity receives them as a parameter
    // rather than looking them up itself.
    object.onEnterMainMenu(getStateModel(LayerListSettings.class));
  }

  @Override
  public void $callEvent_EditorSaveSettings_EXPORT_START_IN_BACKGROUND_MAIN_TREAD(
      EditorActivity object) {
    object.onExportRenderingStarts();
  }

  @Override
  public void $callEvent_UiStateMenu_CLOSE_CLICKED_MAIN_TREAD(EditorActivity object) {
    object.onCloseClicked();
  }

  @Override
  public void $callEvent_EditorShowState_IMAGE_RECT_MAIN_TREAD(EditorActivity object) {
    // An image rect event opens the configured initial tool; openForceTool does nothing when no
    // initial tool is set.
    object.openForceTool();
  }

  @Override
  public void $callEvent_UiStateMenu_CANCEL_CLICKED_MAIN_TREAD(EditorActivity object) {
    object.onCancelClicked();
  }

}
