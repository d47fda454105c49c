/*
 * Names the main-thread call that $EventSet.callEvent builds for UiStateMenu.ENTER_GROUND.
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_ENTER_GROUND {
  interface MainThread<T> {
    void $callEvent_UiStateMenu_ENTER_GROUND_MAIN_TREAD(T object);
  }
}
