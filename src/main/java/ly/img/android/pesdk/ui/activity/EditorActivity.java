/*
 * Hosts the photo editor screen, turns menu events into tool navigation, closing and saving, and
 * hands the outcome back as an EditorSDKResult. onCreate reads the state handler and then calls
 * loadContentView, which sets rootView and menuState; every event handler below depends on both.
 * Saving either starts an export and waits for its callback, or passes the source straight on, and
 * both routes end in onResultReady. onResultReady builds the result on a worker thread, may delete
 * the source file, and then returns to the UI thread to report progress, set the result and
 * finish. Closing goes through closeEditor with a CANCELED result instead.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.View;

import java.io.File;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.SaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;
import ly.img.android.pesdk.ui.all.R;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.utils.PermissionRequest;
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView;
import ly.img.android.pesdk.utils.OrientationSensor;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Base activity of the PhotoEditor-SDK
 */
@SuppressWarnings("WeakerAccess")
public class EditorActivity extends ImgLyActivity {

  /**
   * Set in loadContentView; used as the anchor for the confirm popup and for the back-press popup
   * check.
   */
  private View rootView;
  /**
   * Shared editor menu state; the accept, cancel, tool and back-press handlers assume
   * loadContentView has already assigned it.
   */
  private UiStateMenu menuState;


  /**
   * Load the content view, this Method is called by the default implementation of onCreate.<br/> Override this
   * method to override the default view.
   */
  @MainThread
  public void loadContentView() {
    // The theme is applied before setContentView so that the inflated layout picks it up.
    setTheme(getStateHandler().getSettingsModel(UiConfigTheme.class).getTheme());
    setContentView(R.layout.imgly_activity_photo_editor);

    rootView = findViewById(R.id.rootView);

    // After registration, events such as UiStateMenu.SAVE_CLICKED or EditorShowState.IMAGE_RECT
    // are delivered on the main thread to the matching handlers below.
    getStateHandler().registerSettingsEventListener(this);

    menuState = getStateHandler().getStateModel(UiStateMenu.class);
    menuState.setContainer(findViewById(R.id.toolPanelContainer));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before loadContentView, which reads the theme and the menu state through
    // getStateHandler().
    readStateHandler();
    loadContentView();
  }

  boolean resultMode = false;

  private void closeEditor() {
    // Even a cancel carries the product, the source URI and a dump of the current settings, so the
    // caller still receives the edit state.
    EditorSDKResult.Builder result = new EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED);
    StateHandler stateHandler = getStateHandler();
    LoadSettings loadSettings = stateHandler.getSettingsModel(LoadSettings.class);

    result.setProduct(stateHandler.getProduct());
    result.setSourceUri(loadSettings.getSource());
    result.setSettingsList(getStateHandler().createSettingsListDump());
    setResult(result);
    finish();
  }

  /**
   * Sets result with a SDKResult.Builder.
   * If a resultBroadcastAction exists the run EditorActivity will broadcast the data to the defined action.
   * If not then this method will call an setResult result on this activity.
   *
   * @param result the builder with the information that should be set
   */
  public void setResult(EditorSDKResult.Builder result) {
    // With a broadcast action, the result intent is broadcast, limited by
    // resultBroadcastPermission, and no activity result is set.
    if (resultBroadcastAction != null) {
      Intent broadcastEvent = result.getIntent();
      broadcastEvent.setAction(resultBroadcastAction);

      sendBroadcast(broadcastEvent, resultBroadcastPermission);
    } else {
      // CANCELED maps to RESULT_CANCELED, and both DONE statuses map to RESULT_OK; any other
      // status sets nothing.
      switch (result.getStatus()) {
        case CANCELED:
          setResult(Activity.RESULT_CANCELED, result.getIntent());
          break;
        case DONE_WITHOUT_EXPORT:
        case EXPORT_DONE:
          setResult(Activity.RESULT_OK, result.getIntent());
          break;
        default:
          // Nothing do only here to prevent warning
          break;
      }
    }
  }

  @MainThread
  protected void openForceTool() {
    UiConfigMainMenu menuConfig = getStateHandler().getStateModel(UiConfigMainMenu.class);

    // A null initial tool leaves the editor in its main menu.
    String initialTool = menuConfig.getInitialTool();
    if (initialTool != null) {
      menuState.openMainTool(initialTool);
    }
  }

  @MainThread
  protected void onEnterMainMenu(LayerListSettings layerListSettings) {
    // Returning to the main menu clears any selected layer.
    layerListSettings.setSelected(null);
  }

  @MainThread
  protected void onAcceptClicked() {
    // false marks an accept; onCancelClicked passes true for the same backward step.
    menuState.goBackwards(false);
  }

  @MainThread
  protected void onCancelClicked() {
    menuState.goBackwards(true);
  }

  @MainThread
  protected void onCloseClicked() {
    StateHandler stateHandler = getStateHandler();

    // The editor closes without asking only when the source is delete-protected and nothing was
    // changed; otherwise a popup asks, and a negative answer keeps the editor open.
    if (stateHandler.getSettingsModel(LoadSettings.class).isDeleteProtectedSource() && !stateHandler.hasChanges()) {
      closeEditor();
    } else {
      ConfirmPopupView popup = new ConfirmPopupView(this)
          .setListener(isPositive -> {
            if (isPositive) {
              closeEditor();
            }
          });
      popup.show(rootView);
    }
  }

  @MainThread
  protected void onExportRenderingStarts() {
    // The export continues in the background, so the activity can close right away.
    finish();
  }

  @MainThread
  protected void onSaveClicked() {
    StateHandler stateHandler = getStateHandler();
    LoadSettings loadSettings = stateHandler.getStateModel(LoadSettings.class);
    SaveSettings saveSettings = stateHandler.getStateModel(SaveSettings.class);

    if (saveSettings.isExportNecessary()) {
      RenderServiceDispatcher.startExport(this, stateHandler, resultBroadcastAction, resultBroadcastPermission);

      // Without a broadcast action, this activity waits for the save callback itself; that
      // callback reports hasExported true, which gives EXPORT_DONE.
      if (resultBroadcastAction == null) {
        stateHandler.getStateModel(ProgressState.class).notifyExportStart();

        saveSettings.saveResult((state, inputPath, outputPath) -> onResultReady(inputPath,
            outputPath,
            saveSettings.getSavePolicy(),
            true));
      }
    } else {
      // No render is needed, so the source serves as both input and output, and hasExported false
      // gives DONE_WITHOUT_EXPORT.
      Uri inputPath = loadSettings.getSource();
      onResultReady(inputPath, inputPath, saveSettings.getSavePolicy(), false);
    }
  }

  @Override
  public void onBackPressed() {
    // An open popup takes the back press first. Otherwise the main menu panel closes the editor, a
    // cancelable tool is cancelled, and any other tool is accepted.
    if (!ConfirmPopupView.onBackPressed(rootView)) {
      if (menuState.getCurrentTool() instanceof MenuToolPanel) {
        menuState.notifyCloseClicked();
      } else if (menuState.getCurrentTool().isCancelable()) {
        menuState.notifyCancelClicked();
      } else {
        menuState.notifyAcceptClicked();
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with the release in onPause, so each acquire has a matching release.
    RoxSaveOperation.acquireLowPriorityBackgroundEncoding();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // PermissionRequest also receives the permission results, so requests it made can complete.
    PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }


  @Override
  protected void onPause() {
    super.onPause();
    RoxSaveOperation.releaseLowPriorityBackgroundEncoding();
    OrientationSensor.getInstance().stop();
  }

  /**
   * This callback is called on internal or external result finished.
   *
   * @param sourceUri contains the path of the source image
   * @param resultUri contains the path of the result image
   * @param hasExported true if export well ended.
   */
  public void onResultReady(Uri sourceUri, Uri resultUri, SaveSettings.SavePolicy savePolicy, final boolean hasExported) {
    // The result is built on a sequenced worker task named "OnResultSaving", which keeps the
    // settings dump and any file deletion off the main thread.
    ThreadUtils.getWorker().addTask(new ThreadUtils.SequencedThreadRunnable("OnResultSaving") {
      @Override
      public void run() {
        final EditorSDKResult.Builder result = new EditorSDKResult.Builder(
            hasExported
                ? EditorSDKResult.Status.EXPORT_DONE
                : EditorSDKResult.Status.DONE_WITHOUT_EXPORT
        );

        result.setSettingsList(getStateHandler().createSettingsListDump());

        // The policy decides which URIs are returned. For example,
        // RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY without an export receives the same URI
        // twice from onSaveClicked, so the source is returned as the result and is not deleted.
        switch (savePolicy) {
          case KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT:
          case KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY: {
            result.setSourceUri(sourceUri);
            result.setResultUri(resultUri);
            break;
          }
          case RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST: {
            result.setSourceUri(sourceUri);
            break;
          }
          case RETURN_ALWAYS_ONLY_OUTPUT:
          case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY: {
            result.setResultUri(resultUri);

            // Delete the source, unless it is delete-protected or returned as the result.
            if (sourceUri != null && !sourceUri.equals(resultUri) && !getStateHandler().getSettingsModel(LoadSettings.class).isDeleteProtectedSource()) {
              // The return value of delete() is ignored, so a failed deletion does not change the
              // result.
              File sourceFile = new File(sourceUri.getPath());
              if (sourceFile.exists()) {
                sourceFile.delete();
              }
            }
            break;
          }
          default: {
            // An unknown policy throws on the worker thread, before any result is set.
            throw new RuntimeException("Unsupported save policy");
          }
        }

        // These UI steps run on the main thread, and the result is set before finish() so that it
        // is delivered.
        runOnUi(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            ProgressState progressState = getStateHandler().getStateModel(ProgressState.class);
            progressState.notifyExportFinish();

            setResult(result);
            finish();
          }
        });
      }
    });
  }
}
