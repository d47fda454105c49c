/*
 * Names the main-thread call that $EventSet.callEvent builds for
 * EditorSaveSettings.EXPORT_START_IN_BACKGROUND.
 */
package ly.img.android.events;

public interface $EventCall_EditorSaveSettings_EXPORT_START_IN_BACKGROUND {
  interface MainThread<T> {
    void $callEvent_EditorSaveSettings_EXPORT_START_IN_BACKGROUND_MAIN_TREAD(T object);
  }
}
