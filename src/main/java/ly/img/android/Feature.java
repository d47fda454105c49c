package ly.img.android;

/**
 * The features of the editor that a SettingsList can turn on or off.
 */
public enum Feature {
  /**
   * Every value starts enabled in a new SettingsList, through EnumSet.allOf.
   */
  TRIM, TRANSFORM, FILTER, ADJUSTMENTS, FOCUS, STICKER, TEXT, TEXT_DESIGN, OVERLAY, FRAME, BRUSH
}
