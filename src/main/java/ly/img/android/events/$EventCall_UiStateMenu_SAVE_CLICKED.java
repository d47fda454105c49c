/*
 * Names the main-thread call that $EventSet.callEvent builds for UiStateMenu.SAVE_CLICKED.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_SAVE_CLICKED {
  interface MainThread<T> {
    void $callEvent_UiStateMenu_SAVE_CLICKED_MAIN_TREAD(T object);
  }
}
