/*
 * Names the main-thread call that $EventSet.callEvent builds for UiStateMenu.ACCEPT_CLICKED.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_ACCEPT_CLICKED {
  interface MainThread<T> {
    void $callEvent_UiStateMenu_ACCEPT_CLICKED_MAIN_TREAD(T object);
  }
}
