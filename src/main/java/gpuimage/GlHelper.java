/*
 * OpenGL ES 2.0 helpers for building shader programs and putting bitmaps into 2D textures.
 * createProgram compiles both sources through loadShader, links them and returns the program id,
 * or returns 0 after logging and deleting what it made when a step fails. loadTexture either
 * creates a texture and uploads the bitmap or overwrites an existing texture, and returns the id
 * in use. These methods issue GL commands, so they need a current GL context on the calling
 * thread.
 */
package gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class GlHelper {
   /**
    * Four x, y, z corners spanning -1 to 1 in the order bottom-left, bottom-right, top-left,
    * top-right, which covers the whole viewport as a triangle strip; the getter returns this array
    * itself, so writes to it reach every caller.
    */
   private static final float[] fullRectangleVertices = new float[]{-1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F};

   public static float[] getFullRectangleVertices() {
      return fullRectangleVertices;
   }

   public static int createProgram(String vertexSource, String fragmentSource) {
      int[] linkStatus = new int[1];
      int vertexShader = loadShader(vertexSource, 35633);
      if (vertexShader == 0) {
         Log.d("Load Program", "GPUImageFilter Vertex Shader Failed");
         return 0;
      } else {
         int fragmentShader = loadShader(fragmentSource, 35632);
         if (fragmentShader == 0) {
            Log.d("Load Program", "GPUImageFilter Fragment Shader Failed");
            GLES20.glDeleteShader(vertexShader);
            return 0;
         } else {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
            // A status of 0 or less means the link failed; the program and both shaders are
            // deleted before 0 is returned.
            if (linkStatus[0] <= 0) {
               Log.d("Load Program", "GPUImageFilter Linking Failed");
               GLES20.glDeleteProgram(program);
               GLES20.glDeleteShader(vertexShader);
               GLES20.glDeleteShader(fragmentShader);
               return 0;
            } else {
               // The linked program keeps working without its shader objects, so only the program
               // id has to be deleted later.
               GLES20.glDetachShader(program, vertexShader);
               GLES20.glDetachShader(program, fragmentShader);
               GLES20.glDeleteShader(vertexShader);
               GLES20.glDeleteShader(fragmentShader);
               return program;
            }
         }
      }
   }

   public static int loadShader(String source, int shaderType) {
      int[] compileStatus = new int[1];
      int shader = GLES20.glCreateShader(shaderType);
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      GLES20.glGetShaderiv(shader, 35713, compileStatus, 0);
      // 0 is the failure value that createProgram checks for.
      if (compileStatus[0] == 0) {
         StringBuilder message = new StringBuilder();
         message.append("GPUImageFilter Compilation\n");
         message.append(GLES20.glGetShaderInfoLog(shader));
         Log.d("Load Shader Failed", message.toString());
         return 0;
      } else {
         return shader;
      }
   }

   // Creates a new texture when textureId is -1, otherwise updates the given one
   public static int loadTexture(Bitmap bitmap, int textureId, boolean recycle) {
      // A null or recycled bitmap changes nothing and gives back textureId as passed, -1 included.
      if (bitmap != null && !bitmap.isRecycled()) {
         int[] textures = new int[1];

         try {
            // -1 asks for a new texture: generate, bind, set four parameters, then upload the
            // whole bitmap.
            if (textureId == -1) {
               GLES20.glGenTextures(1, textures, 0);
               GLES20.glBindTexture(3553, textures[0]);
               GLES20.glTexParameterf(3553, 10240, 9729.0F);
               GLES20.glTexParameterf(3553, 10241, 9729.0F);
               GLES20.glTexParameterf(3553, 10242, 33071.0F);
               GLES20.glTexParameterf(3553, 10243, 33071.0F);
               if (!bitmap.isRecycled()) {
                  try {
                     // Recycled state is checked again under the bitmap's lock, so code that
                     // recycles while holding the same lock cannot do it mid-upload.
                     synchronized(bitmap) {
                        if (!bitmap.isRecycled()) {
                           StringBuilder message = new StringBuilder();
                           message.append("texImage2D ");
                           message.append(bitmap);
                           Log.e("loadTexture", message.toString());
                           GLUtils.texImage2D(3553, 0, bitmap, 0);
                        }
                     }
                  } catch (Exception exception) {
                     StringBuilder message = new StringBuilder();
                     message.append("texImage2D ");
                     message.append(exception);
                     Log.e("kk", message.toString());
                  }
               }
            } else {
               // Existing texture: the bitmap is written at offset 0,0 into its current storage
               // without reallocating it.
               GLES20.glBindTexture(3553, textureId);
               if (!bitmap.isRecycled()) {
                  try {
                     synchronized(bitmap) {
                        if (!bitmap.isRecycled()) {
                           GLUtils.texSubImage2D(3553, 0, 0, 0, bitmap);
                        }
                     }
                  } catch (Exception exception) {
                     StringBuilder message = new StringBuilder();
                     message.append("texImage2D ");
                     message.append(exception);
                     Log.e("kk", message.toString());
                  }
               }

               textures[0] = textureId;
            }
         } catch (Exception exception) {
            // The method still returns textures[0], which stays 0 unless an id was already stored.
            Log.e("Load Program", "load texture fail");
         }

         // Recycling follows the attempt whether or not the upload succeeded.
         if (recycle) {
            bitmap.recycle();
         }

         return textures[0];
      } else {
         return textureId;
      }
   }
}
