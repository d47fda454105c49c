package ly.img.android.pesdk.backend.model.state.manager;

/**
 * Base of the state models that a StateHandler makes on first use: they fire its events.
 */
public abstract class ImglyState {
  /**
   * Set by StateHandler.getStateModel after construction, so null inside constructors.
   */
  protected StateHandler stateHandler;
}
