/*
 * Chains several ImageFilters into one by flattening nested groups into a single list and
 * rendering the filters in sequence through offscreen framebuffers. Each filter except the last
 * draws into its own framebuffer texture, and the next filter reads that texture. The last filter
 * draws to whatever framebuffer the caller has bound. onOutputSizeChanged must run before drawing,
 * because it creates the framebuffers at the output size, and nothing is drawn until they exist. A
 * lock object keeps framebuffer creation, drawing and destruction from overlapping.
 */
package gpu.filter;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import gpuimage.GlHelper;
import gpuimage.TextureCoordinates;
import gpuimage.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import scene.FrameState;

public class FilterGroup extends ImageFilter {
    
    /**
     * Direct children in the order they were added, possibly including nested FilterGroups. These
     * are the filters that receive the init, size, setup and destroy calls.
     */
    private List<ImageFilter> filters;
    /**
     * Flattened leaf filters in draw order, with each nested group replaced by its own flattened
     * list.
     */
    private List<ImageFilter> mergedFilters;
    /**
     * One framebuffer and one matching texture per merged filter except the last, so both arrays
     * have length mergedFilters.size() - 1.
     */
    private int[] framebuffers;
    private int[] textures;
    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;
    private final FloatBuffer glTextureFlipBuffer;
    private Object lock = new Object(); 
    
    public FilterGroup() {
        this(null);
    }
    
    public FilterGroup(List<ImageFilter> filters) {
        this.filters = filters;
        // With no list given, an empty one is created and mergedFilters stays null until
        // addFilter. A given list is flattened at once and kept by reference, not copied.
        if(this.filters == null) {
            this.filters = new ArrayList<>();
        } else {
            updateMergedFilters();
        }
        
        float[] fullRectangleVertices = GlHelper.getFullRectangleVertices();
        // Four bytes per float, in native byte order as GL expects for client-side arrays.
        glCubeBuffer = ByteBuffer.allocateDirect(fullRectangleVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // position(0) rewinds the buffer after put so GL reads from the start.
        glCubeBuffer.put(fullRectangleVertices).position(0);
        float[] coordinates = TextureCoordinates.getCoordinates(Rotation.NORMAL, false, false);
        glTextureBuffer = ByteBuffer.allocateDirect(coordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glTextureBuffer.put(coordinates).position(0);
        float[] flippedCoordinates = TextureCoordinates.getCoordinates(Rotation.NORMAL, false, true);
        glTextureFlipBuffer = ByteBuffer.allocateDirect(flippedCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glTextureFlipBuffer.put(flippedCoordinates).position(0);
    }
    
    private void destroyFramebuffers() {
        if(textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        
        if(framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
    }
    
    /**
     * Renders mergedFilters in order. The first filter gets the caller's source texture and
     * buffers, and each later filter gets the previous stage's texture and this group's own quad
     * buffers. Nothing is drawn unless the group is initialized and its framebuffers exist.
     */
    private void drawFilters(int textureId, FloatBuffer glCubeBuffer, FloatBuffer glTextureBuffer, FrameState frameState, int frameIndex) {
        if(isInitialized() && framebuffers != null && textures != null) {
            if(mergedFilters != null) {
                int size = mergedFilters.size();
                
                for(int i = 0; i < size; i++) {
                    ImageFilter filter = mergedFilters.get(i);
                    // For example, with three filters, filters 0 and 1 render into framebuffers 0
                    // and 1, and filter 2 renders to the caller's target.
                    boolean isNotLast = i < size - 1;
                    if(isNotLast) {
                        GLES20.glBindFramebuffer(36160, framebuffers[i]);
                        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                    }
                    
                    if(i == 0) {
                        filter.onDraw(textureId, glCubeBuffer, glTextureBuffer, frameState, frameIndex);
                    } else if(i == size - 1) {
                        // The coordinate choice follows the parity of the count. With two filters
                        // the flipped coordinates are used; with three, the normal ones.
                        filter.onDraw(textureId, this.glCubeBuffer, (size % 2 == 0) ? this.glTextureFlipBuffer : this.glTextureBuffer, frameState, frameIndex);
                    } else {
                        filter.onDraw(textureId, this.glCubeBuffer, this.glTextureBuffer, frameState, frameIndex);
                    }
                    
                    if(isNotLast) {
                        GLES20.glBindFramebuffer(36160, 0);
                        // The texture attached to the framebuffer just drawn becomes the input of
                        // the next filter.
                        textureId = textures[i];
                    }
                }
            }
        }
    }
    
    /**
     * Rebuilds the offscreen targets for a new size. Old targets are deleted, every direct child
     * is told the size, and then width by height textures are allocated and attached, one per
     * merged filter except the last.
     */
    private void initFramebuffers(int width, int height) {
        if(framebuffers != null) {
            destroyFramebuffers();
        }
        
        int size = filters.size();
        
        for(int i = 0; i < size; i++) {
            (filters.get(i)).onOutputSizeChanged(width, height);
        }
        
        // A group with one merged filter gets zero-length arrays and draws that filter straight to
        // the caller's target. With no merged filters the arrays stay null, so drawFilters draws
        // nothing.
        if(mergedFilters != null && mergedFilters.size() > 0) {
            size = mergedFilters.size();
            framebuffers = new int[size - 1];
            textures = new int[size - 1];
            
            for(int i = 0; i < size - 1; i++) {
                // Each generated id is written into slot i of its array.
                GLES20.glGenFramebuffers(1, framebuffers, i);
                GLES20.glGenTextures(1, textures, i);
                GLES20.glBindTexture(3553, textures[i]);
                GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);
                GLES20.glBindFramebuffer(36160, framebuffers[i]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, textures[i], 0);
                // The texture and framebuffer bindings are reset to 0, so set-up leaves no binding
                // behind for the next draw.
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);
            }
        }
        
    }
    
    @Override
    public void onDestroy() {
        // Framebuffers are freed under the lock so no draw runs on them mid-deletion. Each child's
        // destroy then deletes its own program and runs its onDestroy.
        synchronized(lock) {
            destroyFramebuffers();
        }
        
        for(ImageFilter filter : filters) {
            filter.destroy();
        }
        
        super.onDestroy();
    }
    
    @SuppressLint("WrongCall")
    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, FrameState frameState, int frameIndex) {
        // The group's own queued tasks run before any child draws, and outside the lock.
        runPendingOnDrawTasks();
        synchronized(lock) {
            drawFilters(textureId, vertexBuffer, textureBuffer, frameState, frameIndex);
        }
    }
    
    @Override
    public void onInit() {
        super.onInit();
        // Each direct child creates its program if it has not already. Nested groups then
        // initialize their own children in turn.
        for(ImageFilter filter : filters) {
            filter.ensureInitialized();
        }
        
    }
    
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        synchronized(lock) {
            initFramebuffers(width, height);
        }
    }
    
    @Override
    public void onSetup(boolean undoStatus, int ceiling, int floor, int currentIndex) {
        // Setup values go only to direct children, and nested groups forward them further down.
        for(ImageFilter filter : filters) {
            filter.onSetup(undoStatus, ceiling, floor, currentIndex);
        }
    }
    
    /**
     * A null filter is ignored. Adding rebuilds the flat list, but the framebuffer arrays keep
     * their old length until onOutputSizeChanged rebuilds them.
     */
    public void addFilter(ImageFilter filter) {
        if(filter == null) {
            return;
        }
        
        this.filters.add(filter);
        updateMergedFilters();
    }
    
    public List<ImageFilter> getMergedFilters() {
        return mergedFilters;
    }
    
    /**
     * Flattens recursively: each nested group refreshes its own list first, and its leaves are
     * copied in its place. For example, [A, group(B, C), D] becomes [A, B, C, D]. An empty nested
     * group contributes nothing.
     */
    public void updateMergedFilters() {
        if(filters == null) {
            return;
        }
        
        if(mergedFilters == null) {
            mergedFilters = new ArrayList<>();
        } else {
            // The same list object is cleared and refilled, so a reference obtained from
            // getMergedFilters sees the new contents.
            mergedFilters.clear();
        }
        
        for(ImageFilter filter : filters) {
            if(filter instanceof FilterGroup) {
                ((FilterGroup)filter).updateMergedFilters();
                List<ImageFilter> childFilters = ((FilterGroup)filter).getMergedFilters();
                if(childFilters != null && !childFilters.isEmpty()) {
                    mergedFilters.addAll(childFilters);
                }
                continue;
            }
            mergedFilters.add(filter);
        }
    }
}
