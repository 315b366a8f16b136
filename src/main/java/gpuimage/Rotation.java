/*
 * Four orientations in quarter turns, from none up to 270 degrees.
 */
package gpuimage;

public enum Rotation {
   NORMAL,
   ROTATION_90,
   ROTATION_180,
   ROTATION_270;
}
