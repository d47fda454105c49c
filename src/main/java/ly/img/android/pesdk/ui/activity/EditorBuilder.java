/*
 * Builds the intent that launches EditorActivity, or a subclass that the caller passes in, and
 * starts it for a result. Each constructor wraps either an existing intent or the launching
 * activity, together with the target class. Each startActivityForResult overload wraps the caller
 * in a ResultDelegator and requests the editor's needed permissions.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

/**
 * Start Intent for {@link EditorActivity} and {@link ImgLyIntent}.
 */
public class EditorBuilder extends ImgLyIntent {
  /**
   * Target used by the constructors that take no activity class.
   */
  private static Class<? extends Activity> activityClass = EditorActivity.class;

  public EditorBuilder(Intent existIntent) {
    super(existIntent, activityClass);
  }

  public EditorBuilder(Activity activity) {
    super(activity, activityClass);
  }

  public EditorBuilder(Intent existIntent, Class<? extends Activity> customActivity) {
    super(existIntent, customActivity);
  }

  public EditorBuilder(Activity activity, Class<? extends Activity> customActivity) {
    super(activity, customActivity);
  }

  public void startActivityForResult(Activity other, int requestCode) {
    // The activity and both fragment overloads all pass
    // PermissionRequest.NEEDED_EDITOR_PERMISSIONS with the request code.
    startActivityForResult(new ResultDelegator(other), requestCode, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
  }

  public void startActivityForResult(Fragment fragment, int requestCode) {
    startActivityForResult(new ResultDelegator(fragment), requestCode, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
  }

  public void startActivityForResult(android.support.v4.app.Fragment fragment, int requestCode) {
    startActivityForResult(new ResultDelegator(fragment), requestCode, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
  }

  @Override
  public EditorBuilder setSettingsList(SettingsList settingsList) {
    super.setSettingsList(settingsList);
    return this;
  }
}
