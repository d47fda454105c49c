package ly.img.android.pesdk.backend.model.constant;

/**
 * NONE: a settings value that is configuration, never counted as a change.
 */
public enum RevertStrategy {
  /**
   * PRIMITIVE values count toward hasChanges once they differ from their default.
   */
  NONE, PRIMITIVE
}
