/*
 * Reads one face's pose row from the face-classify database and turns its blob into a value object
 * that feeds the cover cropper. fromCursor queries by face id, reads only the first row, unpacks
 * the 80-byte blob into 20 floats and hands them to the constructor, whose field order follows the
 * blob. It returns null when there is no cursor, no row, no "pose" column, or a blob of another
 * length. toFloatArray repacks the landmarks and the box into a smaller array.
 */
package com.ralsadex.gallery.data.faceclassify;

import android.database.Cursor;

import app.memory.db.FaceClassifyDatabase;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Holds the face box, head angles, five landmark points, image size and brightness decoded
 * from the 20-float "pose" blob. Fields left at -1 mean unset, and the angles default to 0.
 */
public class FacePoseInfo {
    private float left = -1.0F;
    private float top = -1.0F;
    private float width = -1.0F;
    private float height = -1.0F;
    private float yaw = 0.0F;
    private float pitch = 0.0F;
    private float roll = 0.0F;
    private float landmark0X = -1.0F;
    private float landmark0Y = -1.0F;
    private float landmark1X = -1.0F;
    private float landmark1Y = -1.0F;
    private float landmark2X = -1.0F;
    private float landmark2Y = -1.0F;
    private float landmark3X = -1.0F;
    private float landmark3Y = -1.0F;
    private float landmark4X = -1.0F;
    private float landmark4Y = -1.0F;
    private float imageWidth = -1.0F;
    private float imageHeight = -1.0F;
    private float brightness = -1.0F;
    String tag = "FaceClassify";

    /**
     * An array of any length other than 20 is ignored without error, so every field keeps its
     * default: -1 for the box and points, 0 for the angles.
     */
    FacePoseInfo(float[] data) {
        if (20 == data.length) {
            left = data[0];
            top = data[1];
            width = data[2];
            height = data[3];
            yaw = data[4];
            pitch = data[5];
            roll = data[6];
            landmark0X = data[7];
            landmark0Y = data[8];
            landmark1X = data[9];
            landmark1Y = data[10];
            landmark2X = data[11];
            landmark2Y = data[12];
            landmark3X = data[13];
            landmark3Y = data[14];
            landmark4X = data[15];
            landmark4Y = data[16];
            imageWidth = data[17];
            imageHeight = data[18];
            brightness = data[19];
        }
    }

    /**
     * Closes the cursor before each return that follows a non-null query result; the blob is read
     * and decoded while the cursor is still open.
     */
    public static FacePoseInfo fromCursor(int faceId, FaceClassifyDatabase db) {
        Cursor cursor = db.queryByFaceId(faceId);
        if (cursor == null) {
            return null;
        } else {
            FacePoseInfo result = null;
            // Only the first row is used; any further rows for the same face id are ignored.
            if (cursor.moveToNext()) {
                int index;
                try {
                    index = cursor.getColumnIndexOrThrow("pose");
                } catch (Exception e) {
                    cursor.close();
                    return null;
                }

                // The pose blob holds 20 floats in native byte order.
                byte[] bytes = cursor.getBlob(index);
                // 80 bytes is 20 floats of 4 bytes each; a null blob or any other size leaves the
                // result null.
                if (bytes != null && 80 == bytes.length) {
                    ByteBuffer buffer = ByteBuffer.allocateDirect(80);
                    buffer.order(ByteOrder.nativeOrder());
                    // The float view must be created after the byte order is set, because it takes
                    // the order at creation. It keeps its own position 0 while put moves the byte
                    // buffer's position to 80, so get still reads from the start.
                    FloatBuffer floatBuffer = buffer.asFloatBuffer();
                    buffer.put(bytes);
                    float[] data = new float[20];
                    floatBuffer.get(data);
                    ((Buffer) floatBuffer).clear();
                    ((Buffer) buffer).clear();
                    result = new FacePoseInfo(data);
                }
            }

            cursor.close();
            return result;
        }
    }

    public float getBrightness() {
        return brightness;
    }

    public float getHeight() {
        return height;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getLeft() {
        return left;
    }

    public float getLandmark0X() {
        return landmark0X;
    }

    public float getLandmark0Y() {
        return landmark0Y;
    }

    public float getLandmark3Y() {
        return landmark3Y;
    }

    public float getRoll() {
        return roll;
    }

    public float getLandmark1X() {
        return landmark1X;
    }

    public float getYaw() {
        return yaw;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getPitch() {
        return pitch;
    }

    // Landmarks followed by the face box as left, top, right, bottom.
    float[] toFloatArray() {
        // Right and bottom are derived: left 10, top 20, width 30, height 40 gives 40 and 60; with
        // unset fields both come out as -2.
        float[] data = new float[14];
        data[0] = landmark0X;
        data[1] = landmark0Y;
        data[2] = landmark1X;
        data[3] = landmark1Y;
        data[4] = landmark2X;
        data[5] = landmark2Y;
        data[6] = landmark3X;
        data[7] = landmark3Y;
        data[8] = landmark4X;
        data[9] = landmark4Y;
        data[10] = left;
        data[11] = top;
        data[12] = left + width;
        data[13] = top + height;
        return data;
    }
}
