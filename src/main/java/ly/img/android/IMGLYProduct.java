package ly.img.android;

/**
 * The product that the editor runs as: VESDK for video, PESDK for photos.
 */
public enum IMGLYProduct {
  /**
   * A new SettingsList starts as PESDK until setProduct changes it.
   */
  VESDK, PESDK
}
